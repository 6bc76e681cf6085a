/*
 * Writes eleven solid-colour PNG frames into EMOJI_PATH, then checks GifUtil.Encode's output with
 * the JDK's GIF reader. On success it checks the header, frame count, frame size, each frame's
 * colour and the frame delay, and that the frames are deleted. When the output cannot be written,
 * the frames must stay.
 */
package com.zalvovel.DollShow.util;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

@RunWith(RobolectricTestRunner.class)
public class GifUtilTest {
	private static final String[] FRAMES = new String[11];
	private static final int[] COLOURS = new int[11];
	static {
		for (int i = 0; i < FRAMES.length; i++) {
			FRAMES[i] = "animation" + i + ".png";
			// Each frame is opaque, with red i × 20 and blue 0x40: frame 3 is 0xff3c0040, and
			// frame 10 has the largest red, 200.
			COLOURS[i] = 0xff000000 | i * 20 << 16 | 0x40;
		}
	}

	@Before
	public void writeFrames() {
		new File(FileUtil.EMOJI_PATH).mkdirs();
		for (int i = 0; i < FRAMES.length; i++) {
			Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			b.eraseColor(COLOURS[i]);
			FileUtil.saveBitmapToSDCard(FileUtil.EMOJI_PATH + FRAMES[i], b);
		}
	}

	@Test
	public void encodeWritesAnimatedGifAndDeletesFrames() throws Exception {
		// The last argument, 7, must come out as the frame delay in the GIF, counted in hundredths
		// of a second.
		new GifUtil().Encode(AppUtil.EMOJI_GIF, FileUtil.EMOJI_PATH, 7);

		byte[] head = new byte[6];
		InputStream in = new FileInputStream(AppUtil.EMOJI_GIF);
		in.read(head);
		in.close();
		// The first six bytes must be the GIF89a signature.
		assertEquals("GIF89a", new String(head, "US-ASCII"));
		ImageReader r = ImageIO.getImageReadersByFormatName("gif").next();
		r.setInput(ImageIO.createImageInputStream(new File(AppUtil.EMOJI_GIF)));
		assertEquals(FRAMES.length, r.getNumImages(true));
		BufferedImage first = r.read(0);
		// compressBySize's inSampleSize 5: Robolectric's decoder gives 40 x 30 / 5
		assertEquals("8x6", first.getWidth() + "x" + first.getHeight());
		for (int i = 0; i < FRAMES.length; i++)
			assertEquals(COLOURS[i] & 0xf8f8f8, r.read(i).getRGB(0, 0) & 0xf8f8f8);
		IIOMetadataNode gce = (IIOMetadataNode) ((IIOMetadataNode) r.getImageMetadata(0)
				.getAsTree("javax_imageio_gif_image_1.0")).getElementsByTagName("GraphicControlExtension").item(0);
		assertEquals("7", gce.getAttribute("delayTime"));
		// Every source frame is deleted once the GIF is written.
		for (String f : FRAMES)
			assertFalse(new File(FileUtil.EMOJI_PATH + f).exists());
	}

	@Test
	public void failedInitKeepsFrames() {
		// The "missing" subfolder does not exist, so the output cannot be created, and the frames
		// must stay.
		new GifUtil().Encode(FileUtil.EMOJI_PATH + "missing/demo.gif", FileUtil.EMOJI_PATH, 7);

		for (String f : FRAMES)
			assertTrue(new File(FileUtil.EMOJI_PATH + f).exists());
	}
}

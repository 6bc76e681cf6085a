/*
 * Runs UnityActivity's gallery and emoji entry points, PhotoUtil's crops and EXIF tagging, and
 * PhoneUtil's device checks against synthetic screenshots. The screenshots are blue screens with a
 * red box, so a crop can be judged by its size and corner colours. The mdpi qualifier gives a
 * density of 1, which makes the screen 1080 x 1920 px, the same size as the screenshots.
 */
package com.zalvovel.DollShow.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.zalvovel.DollShow.R;
import com.zalvovel.DollShow.view.activity.AvaterGeneratorTestActivity;
import com.zalvovel.DollShow.view.activity.UnityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-mdpi")
public class FileGalleryTest {
	private final File gallery = new File(FileUtil.DOLLSHOW_PIC_FOLDER);
	private UnityActivity unity;

	@Before
	public void setUp() {
		// Empties both folders before each test, so the galleryFiles counts see only the current
		// test's output.
		for (String dir : new String[] { FileUtil.EMOJI_PATH, FileUtil.DOLLSHOW_PIC_FOLDER }) {
			new File(dir).mkdirs();
			for (File f : new File(dir).listFiles())
				f.delete();
		}
		unity = Robolectric.buildActivity(UnityActivity.class).setup().get();
	}

	/** A 1080x1920 screen, blue, with the box (x, y, w, h) painted red. */
	private static void screenshot(String path, int x, int y, int w, int h) {
		Bitmap b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		for (int i = x; i < x + w; i++)
			for (int j = y; j < y + h; j++)
				b.setPixel(i, j, Color.RED);
		// Paths ending in .png are saved losslessly; other paths are saved as JPEG, whose loss
		// assertAllRed tolerates.
		FileUtil.saveBitmapToSDCard(path, b);
	}

	private static void assertAllRed(Bitmap b, int w, int h) {
		assertEquals(w, b.getWidth());
		assertEquals(h, b.getHeight());
		// Only the four corners are tested. A crop larger than the red box would show a blue
		// corner, and a smaller one fails the size check.
		for (int[] p : new int[][] { { 0, 0 }, { w - 1, 0 }, { 0, h - 1 }, { w - 1, h - 1 } }) {
			int c = b.getPixel(p[0], p[1]);
			assertTrue(Color.red(c) > 200 && Color.blue(c) < 50);
		}
	}

	private File[] galleryFiles(String prefix) {
		return gallery.listFiles((d, n) -> n.startsWith(prefix));
	}

	@Test
	public void savePictureToGalleryCopiesAndScans() throws Exception {
		// The one-pixel box does not matter here, because the test compares the copy's bytes with
		// the source's bytes.
		screenshot(AppUtil.CAMERA_PHOTO, 0, 0, 1, 1);
		unity.SavePictureToGallery("");
		File[] saved = galleryFiles("IMG_DOLLSHOW_");
		assertEquals(1, saved.length);
		// Byte equality shows the picture was copied as a file, not decoded and saved again.
		assertArrayEquals(Files.readAllBytes(new File(AppUtil.CAMERA_PHOTO).toPath()), Files.readAllBytes(saved[0].toPath()));
		Intent scan = shadowOf(unity.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals("file://" + saved[0].getPath(), scan.getDataString());
	}

	@Test
	public void generateEmojiWaitsForHeadScreenshot() throws Exception {
		unity.GenerateEmojiToGallery("");
		// Without the head screenshot, no emoji may appear within 300 ms.
		Thread.sleep(300);
		assertEquals(0, galleryFiles("EMOJI_").length);
		File tmp = new File(FileUtil.EMOJI_PATH + "head.tmp");
		screenshot(tmp.getPath(), 0, 0, 1, 1);
		// Writing to a temporary name and renaming makes the complete screenshot appear in one
		// step, so the waiting code never reads a half-written file.
		assertTrue(tmp.renameTo(new File(AppUtil.HEAD_SCREENSHOT)));
		// Waits up to 50 × 100 ms = 5 s for the emoji to show up.
		for (int i = 0; i < 50 && galleryFiles("EMOJI_").length == 0; i++)
			Thread.sleep(100);
		assertEquals(1, galleryFiles("EMOJI_").length);
	}

	@Test
	public void cutEmojiCropsOnceInPlace() throws Exception {
		String path = FileUtil.getSavePath("shot.png", 1);
		screenshot(path, 250, 300, 300, 400);
		// The red box is 300 x 400 at (250, 300), and TYPE_MIDDLE must cut exactly that area, in
		// place in EMOJI_PATH/shot.png.
		PhotoUtil.cutEmojiFromScreen(new EmojiSize(EmojiSize.CutType.TYPE_MIDDLE), "shot.png");
		assertAllRed(BitmapFactory.decodeFile(path), 300, 400);
		byte[] cropped = Files.readAllBytes(new File(path).toPath());
		PhotoUtil.cutEmojiFromScreen(new EmojiSize(EmojiSize.CutType.TYPE_LEFT), "shot.png");
		// A second cut of the same file, even with another type, must leave its bytes unchanged.
		assertArrayEquals(cropped, Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void cutAvatarSavesToGalleryAndDeletesScreenshot() {
		// On the configured 1080 x 1920 screen this puts the 400 x 400 box at (340, 635): centred
		// across, and 125 px above the vertical centre.
		int x = PhoneUtil.getScreenWidth(unity) / 2 - 200, y = PhoneUtil.getScreenHeight(unity) / 2 - 200 - 125;
		screenshot(AppUtil.HEAD_SCREENSHOT, x, y, 400, 400);
		PhotoUtil.cutAvatarFromEmoji(unity);
		// The head screenshot is consumed, and its 400 x 400 cut lands in the gallery.
		assertFalse(new File(AppUtil.HEAD_SCREENSHOT).exists());
		assertAllRed(BitmapFactory.decodeFile(galleryFiles("EMOJI_")[0].getPath()), 400, 400);
	}

	@Test
	public void avatarGeneratorShowsAndCutsMiddle() {
		screenshot(AppUtil.CHANGEROLE_SCREENSHOT, 250, 300, 300, 400);
		AvaterGeneratorTestActivity a = Robolectric.buildActivity(AvaterGeneratorTestActivity.class).setup().get();
		ImageView image = a.findViewById(R.id.resim);
		// Before the click, the image shows the whole 1920 px tall screenshot.
		assertEquals(1920, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
		a.findViewById(R.id.button1).performClick();
		// Idling runs any result the click posted to the main thread before the image is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertAllRed(((BitmapDrawable) image.getDrawable()).getBitmap(), 300, 400);
	}

	@Test
	public void exifAndCropTo43() throws Exception {
		Bitmap photo = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		String path = FileUtil.getSDCardPath() + "/Pictures/DollShow/p.jpg";
		FileUtil.saveBitmapToSDCard(path, photo);
		PhotoUtil.addExifToPhoto("p.jpg", 90);
		// EXIF orientation 6 marks a 90° clockwise turn and 8 marks 270°, so a second call
		// replaces the first tag.
		assertEquals(6, new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
		PhotoUtil.addExifToPhoto("p.jpg", 270);
		assertEquals(8, new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
		// Cropping keeps the width and sets the height to width × 4 / 3: 1080 gives 1440 and 720
		// gives 960.
		assertEquals(1440, PhotoUtil.cropPhotoTo43(photo).getHeight());
		assertEquals(960, PhotoUtil.cropPhotoTo43(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)).getHeight());
	}

	@Test
	public void phoneChecks() {
		// An empty or unknown package name reports false, and the app's own package reports true.
		assertFalse(PhoneUtil.checkApkExist(unity, ""));
		assertFalse(PhoneUtil.checkApkExist(unity, "no.such.app"));
		assertTrue(PhoneUtil.checkApkExist(unity, unity.getPackageName()));

		shadowOf((TelephonyManager) unity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei");
		assertEquals("imei", PhoneUtil.getDeviceId(unity));
		shadowOf((TelephonyManager) unity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		WifiInfo noMac = ShadowWifiInfo.newInstance();
		shadowOf(noMac).setMacAddress(null);
		shadowOf((WifiManager) unity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(noMac);
		// With neither a device id nor a Wi-Fi MAC address, getDeviceId falls back to
		// "PERMISSION_DENY".
		assertEquals("PERMISSION_DENY", PhoneUtil.getDeviceId(unity));

		assertEquals(PhoneUtil.RATIO_169, PhoneUtil.judgeRatio(unity));
		ShadowBuild.setDevice("mx2");
		// The 1080 x 1920 screen counts as 16:9, but setting the device name "mx2" makes
		// judgeRatio return RATIO_FULL.
		assertEquals(PhoneUtil.RATIO_FULL, PhoneUtil.judgeRatio(unity));
	}
}

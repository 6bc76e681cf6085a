/*
 * Crops, downsamples and saves bitmaps for photos, emoji and avatars, and copies images into the
 * gallery folder. Decoding uses BitmapFactory, with a bounds-only pass first. The crop methods
 * read a screenshot path, cut a rectangle given by EmojiSize or AvatarSize, and write the result
 * back through FileUtil. saveImageToGallery names the copy by type and asks the media scanner to
 * index it.
 */
package com.zalvovel.DollShow.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class PhotoUtil {
	private static final String TAG = "PhotoUtil-->";

	public static final int IMG_EMOJI = 1;
	public static final int IMG_PHOTO = 2;

	private static final int BASIC_POINT = 592;
	private static final int MARGIN_LEFT = 10;
	private static final int EMOJI_WIDTH = 100;
	private static final int EMOJI_HEIGHT = 200;

	private static final int PHOTO_TARGET_WIDTH = 250;
	private static final int PHOTO_TARGET_HEIGHT = 250;

	public static Bitmap cropPhotoTo43(Bitmap bmap) {
		// 如果是16:9的图片，则裁减成4:3: the full width, from a sixth of the width down (180 on 1080)
		int width = bmap.getWidth();
		return Bitmap.createBitmap(bmap, 0, width / 6, width, width * 4 / 3);
	}

	/**
	 * 压缩图片
	 */
	public static Bitmap compressBySize(String pathName) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, opts);

		// Every image is decoded at a fixed 1/5 per side, whatever the bounds pass found, so a
		// 1000x1000 file becomes 200x200.
		opts.inSampleSize = 5;

		opts.inJustDecodeBounds = false;

		Bitmap bitmap = BitmapFactory.decodeFile(pathName, opts);
		Log.e(TAG, "compressBySize " +bitmap.getConfig());
		return bitmap;
	}

	public static Bitmap compressBySize(String pathName, int size) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, opts);
		int imgWidth = opts.outWidth;
		int imgHeight = opts.outHeight;

		// Each side's ratio rounds up: 1000x600 at size 400 gives 3 and 2, and the larger, 3,
		// becomes the sample size; images already within size keep the default sample.
		int widthRatio = (int) Math.ceil(imgWidth / (float) size);
		int heightRatio = (int) Math.ceil(imgHeight / (float) size);

		if (widthRatio > 1 || heightRatio > 1) {
			if (widthRatio > heightRatio) {
				opts.inSampleSize = widthRatio;
			} else {
				opts.inSampleSize = heightRatio;
			}
		}

		opts.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(pathName, opts);
	}

	/**
	 * <p>
	 * Description:给照片添加exif信息
	 * </p>
	 */
	public static void addExifToPhoto(String fileName, int degree) {
		String photoPath = FileUtil.getSDCardPath() + "/Pictures/DollShow/";

		try {
			// 要将指定Exif的照片
			ExifInterface exifFrom = new ExifInterface(photoPath + fileName);
			// 存入指定的ExifInterface: the tag takes orientation codes, not degrees
			int orientation = degree == 90 ? ExifInterface.ORIENTATION_ROTATE_90
					: degree == 180 ? ExifInterface.ORIENTATION_ROTATE_180
					: degree == 270 ? ExifInterface.ORIENTATION_ROTATE_270 : ExifInterface.ORIENTATION_NORMAL;
			exifFrom.setAttribute(ExifInterface.TAG_ORIENTATION,
					String.valueOf(orientation));

			exifFrom.saveAttributes();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Drawable convertBitmapToDrawable(Context context, Bitmap bmap) {
		return new BitmapDrawable(context.getResources(), bmap);
	}

	public static void cutEmojiFromScreen(EmojiSize size, String name) {
		String photoPath = FileUtil.getSavePath(name, 1);

		Bitmap bmap = BitmapFactory.decodeFile(photoPath);

		// An image already at the emoji height counts as cut, so a repeat call leaves the file
		// alone; otherwise the EmojiSize rectangle must lie inside the bitmap, or createBitmap
		// throws.
		if (bmap.getHeight() != size.emojiHeight) {
			bmap = Bitmap.createBitmap(bmap, size.left, size.top,
					size.emojiWidth, size.emojiHeight);
			FileUtil.saveBitmapToSDCard(photoPath, bmap);
		}
	}

	/**
	 * <p>
	 * Description:从头像图片中剪切头像图片。头像图片大小为400*400
	 * </p>
	 */
	public static void cutAvatarFromEmoji(Context context) {
		String headPicPath = AppUtil.HEAD_SCREENSHOT;
		String savePath = FileUtil.DOLLSHOW_PIC_FOLDER + FileUtil.getEmojiName();

		Bitmap bmap = BitmapFactory.decodeFile(headPicPath);
		// A width already equal to 400 means the avatar was cut, so nothing is saved or deleted;
		// otherwise a 400x400 square is cut, centered horizontally and raised by the offset from
		// the screen center.
		if (bmap.getWidth() != AvatarSize.width) {
			int screenWidth = PhoneUtil.getScreenWidth(context);
			int screenHeight = PhoneUtil.getScreenHeight(context);
			// On a 1080x1920 screen the square starts at x = 540 - 200 = 340 and y = 960 - 200 -
			// 125 = 635.
			bmap = Bitmap.createBitmap(bmap, screenWidth / 2
					- AvatarSize.width / 2, screenHeight / 2
					- AvatarSize.height / 2 - AvatarSize.offset,
					AvatarSize.width, AvatarSize.height);
			FileUtil.saveBitmapToSDCard(savePath, bmap);

			// The bitmap is recycled only after saving, because saving reads its pixels.
			bmap.recycle();
			System.gc();
			// 删除bmp
			File delFile = new File(headPicPath);
			if (delFile.isFile() && delFile.exists()) {
				boolean deleted = delFile.delete();
				Log.e("PhotoUtil-----------", "file is deleted!!!!!!->"
						+ deleted);
			}
		}
	}

	/**
	 * <p>
	 * Description:把图片复制到相册目录并通知媒体库扫描
	 * </p>
	 */
	public static void saveImageToGallery(Context context, String srcPath,
			int type) {
		String imgName="";
		// A type other than IMG_EMOJI or IMG_PHOTO leaves the name empty, so the copy targets the
		// folder path itself.
		if (type == IMG_EMOJI) {
			imgName = FileUtil.getEmojiName();
		} else if (type == IMG_PHOTO) {
			imgName = FileUtil.getPictureName();
		}
		FileUtil.copyFile(srcPath, FileUtil.DOLLSHOW_PIC_FOLDER + imgName);

		// The scan broadcast carries a file URI, so the gallery lists the copy without a full
		// media rescan.
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
						+ FileUtil.DOLLSHOW_PIC_FOLDER + imgName)));
	}
}

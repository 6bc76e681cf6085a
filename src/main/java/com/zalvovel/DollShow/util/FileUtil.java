package com.zalvovel.DollShow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Paths and file work for pictures: the Unity screenshots folder, the gallery folder and the
 * saved sticker states.
 */
public class FileUtil {
	private static final String TAG = "FileUtil";

	/** Unity writes its screenshots into the app's files folder on the SD card. */
	public static final String EMOJI_PATH = getSDCardPath() + "/Android/data/com.zalvovel.DollShow/files/";
	public static final String DOLLSHOW_PIC_FOLDER = getSDCardPath() + "/Pictures/DollShow/";

	private static final String STATE_JSON = EMOJI_PATH + "picstate.json";

	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * Type 0 is a photo in the gallery folder, type 1 a screenshot in EMOJI_PATH.
	 */
	public static String getSavePath(String name, int type) {
		return (type == 0 ? DOLLSHOW_PIC_FOLDER : EMOJI_PATH) + name;
	}

	public static String getPictureName() {
		return "IMG_DOLLSHOW_" + timeStamp();
	}

	public static String getEmojiName() {
		return "EMOJI_DOLLSHOW_" + timeStamp();
	}

	private static String timeStamp() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
	}

	/**
	 * Writes a PNG when the path ends in ".png", else a JPEG. Makes the folder when missing.
	 */
	public static void saveBitmapToSDCard(String path, Bitmap bitmap) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		Bitmap.CompressFormat format = path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(format, 100, out);
		} catch (IOException e) {
			Log.e(TAG, "saveBitmapToSDCard " + path, e);
		}
	}

	public static void copyFile(String src, String dst) {
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			Log.e(TAG, "copyFile " + src + " -> " + dst, e);
		}
	}

	public static void delPrePicture(String fileName) {
		new File(DOLLSHOW_PIC_FOLDER + fileName).delete();
	}

	public static Bitmap getBitmapfromResourseID(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * @return the saved sticker states, or null while none were ever written
	 */
	public static String readJsonFromSDCard() {
		File file = new File(STATE_JSON);
		if (!file.exists()) {
			return null;
		}
		try (InputStream in = new FileInputStream(file)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.e(TAG, "readJsonFromSDCard", e);
			return null;
		}
	}

	public static void writeJsonToSDCard(String json) {
		File file = new File(STATE_JSON);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Log.e(TAG, "writeJsonToSDCard", e);
		}
	}
}

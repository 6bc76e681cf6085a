/*
 * Tests PicturePreviewActivity, which shows CameraActivity.canvasBmp and acts on the photo named
 * by the "filename" extra. Delete removes the file from DOLLSHOW_PIC_FOLDER and finishes; return
 * finishes and keeps the bitmap; back finishes, recycles the bitmap and clears the static field.
 * Sharing, both here and through UnityActivity.StartShareDialog, opens a dialog whose first entry
 * sends the file with ACTION_SEND.
 */
package com.zalvovel.DollShow.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvovel.DollShow.R;
import com.zalvovel.DollShow.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PicturePreviewActivityTest {
	static final String NAME = "IMG_DOLLSHOW_1";
	Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

	PicturePreviewActivity start() {
		// Sets the static bitmap before setup, because the activity shows it when it is created.
		CameraActivity.canvasBmp = bmp;
		return Robolectric.buildActivity(PicturePreviewActivity.class, new Intent().putExtra("filename", NAME)).setup().get();
	}

	@Test
	public void showsComposedPhoto() {
		ImageView iv = start().findViewById(R.id.iv_preview);
		assertSame(bmp, ((BitmapDrawable) iv.getDrawable()).getBitmap());
	}

	@Test
	public void deleteReturnAndBackClose() throws Exception {
		File pic = new File(FileUtil.DOLLSHOW_PIC_FOLDER + NAME);
		// Creates an empty file so there is something for delete to remove.
		pic.getParentFile().mkdirs();
		pic.createNewFile();
		PicturePreviewActivity a = start();
		a.findViewById(R.id.btn_del).performClick();
		assertTrue(!pic.exists() && a.isFinishing());
		a = start();
		a.findViewById(R.id.btn_return).performClick();
		assertTrue(a.isFinishing() && !bmp.isRecycled());
		a = start();
		a.onBackPressed();
		assertTrue(a.isFinishing() && bmp.isRecycled() && CameraActivity.canvasBmp == null);
	}

	@Test
	public void shareSendsPicture() {
		PicturePreviewActivity a = start();
		a.findViewById(R.id.btn_shere).performClick();
		assertSends(a, NAME);
	}

	@Test
	public void unityOpensShareDialog() {
		UnityActivity u = Robolectric.buildActivity(UnityActivity.class).setup().get();
		u.StartShareDialog("");
		// Called with an empty argument, StartShareDialog shares the file
		// IMG_DOLLSHOW_20140818_165053.
		assertSends(u, "IMG_DOLLSHOW_20140818_165053");
	}

	static void assertSends(Activity a, String name) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog title comes from R.string.share; clicking the first child of its view starts
		// an intent that wraps the send intent in EXTRA_INTENT.
		assertEquals(a.getString(R.string.share), shadowOf(d).getTitle().toString());
		((ViewGroup) shadowOf(d).getView()).getChildAt(0).performClick();
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream URI must point to the Pictures/DollShow folder on the SD card, followed by
		// the file name.
		assertEquals(FileUtil.getSDCardPath() + "/Pictures/DollShow/" + name, uri.getPath());
	}
}

/*
 * Tests CameraActivity against ShadowCamera. setUp empties the emoji folder and gives camera 0 a
 * zoom limit of 30 and one focus area. open then starts the activity with the intent that
 * UnityActivity builds, and the tests drive it with clicks, multi-pointer touches, and hand-fired
 * autofocus, shutter and picture callbacks. They check the preview, camera switching, zoom, tap
 * focus, flash, photo composition and saving, the emoji hand-off, and button rotation. Each open
 * resets the fields c, a, previewLayout and cam; cam is the camera behind the preview layout's
 * first child, and the switch test updates it.
 */
package com.zalvovel.DollShow.view.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvovel.DollShow.R;
import com.zalvovel.DollShow.util.FileUtil;
import com.zalvovel.DollShow.util.ResizableCameraPreview;
import com.zalvovel.DollShow.view.FocusFrame;
import com.zalvovel.DollShow.view.ViewArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
	ActivityController<CameraActivity> c;
	CameraActivity a;
	ViewGroup previewLayout;
	Camera cam;

	@Before
	public void setUp() {
		// Empties the folder so each test sees only the screenshot pngs it writes itself.
		File dir = new File(FileUtil.EMOJI_PATH);
		dir.mkdirs();
		for (File f : dir.listFiles())
			f.delete();
		ShadowCamera.clearCameraInfo();
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		// Camera 0 is configured and released here; the later asserts on a maximum of 30 and a
		// single focus area depend on these parameters.
		Camera c = Camera.open(0);
		Camera.Parameters p = c.getParameters();
		p.set("max-zoom", 30);
		p.set("zoom-supported", "true");
		p.set("max-num-focus-areas", 1);
		c.setParameters(p);
		c.release();
	}

	private void open(String source) {
		// UnityActivity turns the source string into an intent; running CameraActivity with that
		// started intent gives it the same extras as in real use.
		UnityActivity u = Robolectric.setupActivity(UnityActivity.class);
		u.StartCameraActivity(source);
		c = Robolectric.buildActivity(CameraActivity.class, shadowOf(u).getNextStartedActivity()).setup();
		a = c.get();
		previewLayout = a.findViewById(R.id.preview_layout);
		cam = ((ResizableCameraPreview) previewLayout.getChildAt(0)).getCamera();
	}

	private static void png(String name) {
		// A solid green square, so one pixel of the composed photo can prove the sticker was
		// drawn.
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.GREEN);
		FileUtil.saveBitmapToSDCard(FileUtil.EMOJI_PATH + name, b);
	}

	/**
	 * Every pointer sits at y = 200 with ids 0..n-1, so the gap between two fingers equals the gap
	 * between their x values; 100 and 150 make a 50 px pinch.
	 */
	private void touch(int action, float... xs) {
		PointerCoords[] pc = new PointerCoords[xs.length];
		int[] ids = new int[xs.length];
		for (int i = 0; i < xs.length; i++) {
			pc[i] = new PointerCoords();
			pc[i].x = xs[i];
			pc[i].y = 200;
			ids[i] = i;
		}
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, ids, pc, 0, 1, 1, 0, 0, 0, 0));
	}

	private static ShadowCamera sc(Camera c) {
		return Shadow.extract(c);
	}

	private Intent capture(boolean focusFirst) throws Exception {
		// Autofocus is requested only when no earlier focus has completed; when focusFirst is set,
		// the test reports success itself.
		a.findViewById(R.id.take_picture_btn).performClick();
		assertEquals(focusFirst, sc(cam).hasRequestedAutoFocus());
		if (focusFirst)
			sc(cam).invokeAutoFocusCallback(true, cam);
		a.onShutter();
		assertNotNull(a.findViewById(R.id.scan_line).getAnimation());
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 960×640 JPEG stands in for the sensor frame passed to onPictureTaken.
		Bitmap.createBitmap(960, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		a.onPictureTaken(jpeg.toByteArray(), cam);
		Intent i = null;
		// Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each time, until
		// an activity start appears; if none appears it returns null.
		for (int n = 0; n < 100 && i == null; n++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
			i = shadowOf(a).getNextStartedActivity();
		}
		return i;
	}

	@Test
	public void opensWithPreviewOnCamera0AndScreenshotSticker() {
		png("mainscreenshot.png");
		png("expressionscreenshot.png");
		open("ExpCamera");
		ResizableCameraPreview preview = (ResizableCameraPreview) previewLayout.getChildAt(0);
		// The surface-changed callback is what starts the preview.
		shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, 320, 426);
		assertTrue(sc(cam).isPreviewing());
		assertEquals(0, preview.getCameraId());
		assertEquals(FileUtil.EMOJI_PATH + "expressionscreenshot.png", ViewArea.imageList.get(0).picState.getResPath());
		// With only camera 0 present the switch button is hidden; once camera 1 exists it becomes
		// visible.
		assertEquals(View.GONE, a.findViewById(R.id.convert_btn).getVisibility());

		ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
		open("MainCamera");
		assertEquals(FileUtil.EMOJI_PATH + "mainscreenshot.png", ViewArea.imageList.get(0).picState.getResPath());
		assertEquals(View.VISIBLE, a.findViewById(R.id.convert_btn).getVisibility());
	}

	@Test
	public void flashCyclesAndReachesCameraAtCapture() throws Exception {
		open("MainCamera");
		TextView flash = a.findViewById(R.id.flash_btn);
		// From the initial state, clicks cycle on, auto, off and back to on, and on is the mode
		// the camera gets at capture.
		for (int id : new int[] { R.string.flash_on, R.string.flash_auto, R.string.flash_off, R.string.flash_on }) {
			flash.performClick();
			assertEquals(a.getString(id), flash.getText());
		}
		capture(true);
		assertEquals(Camera.Parameters.FLASH_MODE_ON, cam.getParameters().getFlashMode());
	}

	@Test
	public void switchTogglesCameraAndItsZoomRange() {
		ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
		Camera one = Camera.open(1);
		Camera.Parameters p = one.getParameters();
		// Camera 1 gets a smaller zoom limit, so the seek bar maximum shows which camera is
		// active.
		p.set("max-zoom", 10);
		one.setParameters(p);
		one.release();
		open("MainCamera");
		touch(MotionEvent.ACTION_DOWN, 100);
		touch(MotionEvent.ACTION_POINTER_DOWN, 100, 150);
		touch(MotionEvent.ACTION_MOVE, 100, 900);
		View convert = a.findViewById(R.id.convert_btn);
		// Each click releases the old camera and installs a new preview with the other id, 1, 0,
		// 1, so camera 1 ends up active.
		for (int id : new int[] { 1, 0, 1 }) {
			Camera old = cam;
			convert.performClick();
			ResizableCameraPreview preview = (ResizableCameraPreview) previewLayout.getChildAt(0);
			assertEquals(id, preview.getCameraId());
			assertTrue(sc(old).isReleased());
			assertNotSame(old, preview.getCamera());
			cam = preview.getCamera();
		}
		assertEquals(10, ((SeekBar) a.findViewById(R.id.preview_seekbar)).getMax());
		touch(MotionEvent.ACTION_POINTER_DOWN, 100, 150);
		// A new pinch on camera 1 that widens from 50 to 210 px reaches zoom 5.
		touch(MotionEvent.ACTION_MOVE, 100, 310);
		assertEquals(5, cam.getParameters().getZoom());
	}

	@Test
	public void zoomBySeekBarAndPinchWithinMax() {
		open("MainCamera");
		SeekBar bar = a.findViewById(R.id.preview_seekbar);
		assertEquals(30, bar.getMax());
		bar.setProgress(10);
		assertEquals(10, cam.getParameters().getZoom());
		touch(MotionEvent.ACTION_DOWN, 100);
		touch(MotionEvent.ACTION_POINTER_DOWN, 100, 150);
		// From zoom 10, widening from 50 to 210 px gives 15; 800 px stops at the maximum of 30 and
		// 11 px at 0, so zoom stays within 0..max.
		touch(MotionEvent.ACTION_MOVE, 100, 310);
		assertEquals(15, cam.getParameters().getZoom());
		touch(MotionEvent.ACTION_MOVE, 100, 900);
		assertEquals(30, cam.getParameters().getZoom());
		touch(MotionEvent.ACTION_MOVE, 100, 111);
		assertEquals(0, cam.getParameters().getZoom());
	}

	@Test
	public void tapFocusesThereAndShowsFrameThenCaptureSkipsFocus() throws Exception {
		open("MainCamera");
		touch(MotionEvent.ACTION_DOWN, 160);
		touch(MotionEvent.ACTION_UP, 160);
		assertTrue(sc(cam).hasRequestedAutoFocus());
		// Tapping at (160, 200) sets a 100×100 focus area in the camera's area coordinates and
		// adds a FocusFrame as the layout's second child.
		assertEquals(new Rect(-47, -108, 53, -8), cam.getParameters().getFocusAreas().get(0).rect);
		assertTrue(previewLayout.getChildAt(1) instanceof FocusFrame);
		sc(cam).invokeAutoFocusCallback(true, cam);
		// After focus succeeds, capture asserts that no new autofocus request is made.
		assertNotNull(capture(false));
	}

	@Test
	public void captureComposesTurnsAndSavesPicture() throws Exception {
		png("mainscreenshot.png");
		open("MainCamera");
		// Reports a 90 degree orientation before capture, so the photo is composed turned.
		a.new MyOrientationEventListener(a).onOrientationChanged(90);
		Intent i = capture(true);
		Bitmap photo = CameraActivity.canvasBmp;
		// The 480-wide photo was created from an upright 320×480 bitmap, and the green pixel at
		// (160, 190) shows the screenshot sticker was drawn on it.
		Bitmap upright = shadowOf(photo).getCreatedFromBitmap();
		assertEquals(480, photo.getWidth());
		assertEquals(320, upright.getWidth());
		assertEquals(480, upright.getHeight());
		assertEquals(Color.GREEN, upright.getPixel(160, 190));
		assertEquals(PicturePreviewActivity.class.getName(), i.getComponent().getClassName());
		File f = new File(FileUtil.getSavePath(i.getStringExtra("filename"), 0));
		// The file is written after the preview activity is started, so the test waits up to about
		// 5 s for it to have content.
		for (int n = 0; n < 100 && f.length() == 0; n++)
			Thread.sleep(50);
		assertTrue(f.length() > 0);
	}

	@Test
	public void emojiTellsUnityAndKeepsStickersBackCloses() {
		png("mainscreenshot.png");
		open("MainCamera");
		// Changes the first sticker's position array in place, so reading 50 after reopening
		// proves the saved state came back.
		ViewArea.imageList.get(0).picState.getPositionState()[0] = 50;
		a.findViewById(R.id.emoji_btn).performClick();
		assertEquals("PisApplication.AndroidStartEmojiWindow(AddEmoji)", ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
		assertTrue(a.isFinishing());
		c.pause().stop();
		assertTrue(FileUtil.readJsonFromSDCard().contains("mainscreenshot.png"));
		open("MainCamera");
		assertEquals(50, ViewArea.imageList.get(0).picState.getPositionState()[0]);
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void turningPhoneTurnsButtons() {
		open("MainCamera");
		a.new MyOrientationEventListener(a).onOrientationChanged(100);
		// A reading of 100 degrees, followed by 1 s of looper time for the animation, leaves all
		// four buttons at -90 degrees.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (int id : new int[] { R.id.convert_btn, R.id.take_picture_btn, R.id.emoji_btn, R.id.delete_btn })
			assertEquals(-90f, a.findViewById(id).getRotation(), 0);
	}
}

/*
 * Robolectric tests for ViewArea, the sticker layer. Stickers are built from a JSON list of
 * picture states (resource path, position, rotation, scale), or added from a file or a drawable,
 * and are then laid out in a fixed 320×470 box and moved with synthetic touch streams. Each test
 * reads its stickers back through the static ViewArea.imageList, so unit(i) returns whatever the
 * most recently built area put there. The last two tests write the state list to the SD card and
 * open CameraActivity, which rebuilds the area from it.
 */
package com.zalvovel.DollShow.view;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvovel.DollShow.R;
import com.zalvovel.DollShow.util.FileUtil;
import com.zalvovel.DollShow.view.activity.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewAreaTest {
	Activity act = Robolectric.buildActivity(Activity.class).setup().get();
	String shot = FileUtil.EMOJI_PATH + "mainscreenshot.png";
	{
		// Writes a blank 60×40 bitmap to the screenshot path for every test instance, so states
		// and addPicThroughPath calls that point there load a real file.
		FileUtil.saveBitmapToSDCard(shot, Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
	}

	/**
	 * Builds one state in lenient Gson JSON, with single quotes and unquoted keys; st(50, 60, 30,
	 * 2) gives {resPath:'…',positionState:[50,60],rotationState:30,scaleState:2}.
	 */
	String st(int x, int y, int r, int s) {
		return "{resPath:'" + shot + "',positionState:[" + x + "," + y + "],rotationState:" + r + ",scaleState:" + s + "}";
	}

	ViewArea area(String... states) {
		// The TypeToken carries the generic List<PictureState> type, which a plain class literal
		// cannot express.
		ViewArea a = new ViewArea(act, new Gson().<List<ImageUnit.PictureState>>fromJson("[" + String.join(",", states) + "]",
				new TypeToken<List<ImageUnit.PictureState>>() {}.getType()));
		a.addAllViews();
		lay(a);
		return a;
	}

	/**
	 * measure(0, 0) passes UNSPECIFIED specs, and the layout then forces the 320×470 box so child
	 * positions are repeatable; drag calls this again so getLeft reflects a move.
	 */
	static void lay(ViewArea a) {
		a.measure(0, 0);
		a.layout(0, 0, 320, 470);
	}

	/**
	 * All three events share event time 0 and have no meta state; when the start and end points
	 * are equal, the sequence acts as a tap.
	 */
	static void drag(ViewArea a, float x0, float y0, float x1, float y1) {
		a.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, x0, y0, 0));
		a.dispatchTouchEvent(obtain(0, 0, ACTION_MOVE, x1, y1, 0));
		a.dispatchTouchEvent(obtain(0, 0, ACTION_UP, x1, y1, 0));
		lay(a);
	}

	static ImageUnit unit(int i) {
		return ViewArea.imageList.get(i);
	}

	@Test
	public void addsFromFileDrawableAndStateSelectedOnTop() {
		ViewArea a = new ViewArea(act);
		a.addPicThroughPath(shot);
		a.addPic(R.drawable.ic);
		a.addAllViews();
		lay(a);
		ImageUnit f = unit(0), r = unit(1);
		assertSame(r, a.getChildAt(1));
		assertTrue(r.selected && !f.selected);
		assertEquals(View.GONE, f.funBtn.getVisibility());
		assertEquals(View.VISIBLE, r.funBtn.getVisibility());
		// The default sticker sits at (160, 235), and its left edge lies 44 px left of x and its
		// top 34 px above y: 160-44 = 116, 235-34 = 201.
		assertEquals(116, f.getLeft());
		assertEquals(201, f.getTop());
		assertEquals(90, f.getWidth());
		assertEquals(78, r.getWidth());
		assertEquals(shot, f.picState.getResPath());
		assertEquals(R.drawable.ic, r.picState.getResId());

		// Builds a new area, so unit(0) now means its sticker; 50-44 = 6 for the left edge, with
		// rotation and scale applied as view transforms.
		area(st(50, 60, 30, 2));
		assertEquals(6, unit(0).getLeft());
		assertEquals(30f, unit(0).getRotation(), 0);
		assertEquals(2f, unit(0).getScaleY(), 0);
	}

	@Test
	public void tapSelectsOnlyThatStickerAndRaisesIt() {
		ViewArea a = area(st(50, 60, 0, 1), st(200, 300, 0, 1));
		ImageUnit u = unit(0);
		drag(a, 50, 60, 50, 60);
		// Tapping the lower sticker moves it to child index 1, which is drawn last, on top.
		assertSame(u, a.getChildAt(1));
		assertTrue(u.selected && !unit(1).selected);
		assertEquals(View.VISIBLE, u.funBtn.getVisibility());
		assertEquals(View.GONE, unit(1).funBtn.getVisibility());
	}

	@Test
	public void dragMovesFunctionButtonTurnsAndScales() {
		ViewArea a = area(st(100, 100, 0, 1));
		ImageUnit u = unit(0);
		drag(a, 100, 100, 130, 150);
		assertArrayEquals(new int[] { 130, 150 }, u.picState.getPositionState());
		// 130-44 = 86, the same 44 px offset as the default sticker.
		assertEquals(86, u.getLeft());
		// the function button's centre is (31, 21) from the sticker's: turn it 90 degrees, twice as far
		drag(a, 161, 171, 88, 212);
		assertEquals(90, u.picState.getRotationState(), 0.01);
		assertEquals(2, u.picState.getScaleState(), 0.01);
		assertEquals(u.picState.getRotationState(), u.getRotation(), 0);
		assertEquals(u.picState.getScaleState(), u.getScaleX(), 0);
		// A drag that starts on the sticker's own position moves it again after the turn and
		// scale: 140-44 = 96.
		drag(a, 130, 150, 140, 160);
		assertArrayEquals(new int[] { 140, 160 }, u.picState.getPositionState());
		assertEquals(96, u.getLeft());
	}

	ActivityController<CameraActivity> camera() {
		ActivityController<CameraActivity> c = Robolectric.buildActivity(CameraActivity.class,
				new Intent().putExtra("source", "MainCamera")).setup();
		// Idling the main looper runs the work the activity posted during setup, so the stickers
		// exist before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	@Test
	public void deleteButtonRemovesSelectedSticker() {
		// With two stickers, the second one added is the selected one, so delete leaves only the
		// sticker at x 50.
		FileUtil.writeJsonToSDCard("[" + st(50, 60, 0, 1) + "," + st(200, 300, 0, 1) + "]");
		camera().get().findViewById(R.id.delete_btn).performClick();
		assertEquals(1, ViewArea.imageList.size());
		assertEquals(50, unit(0).picState.getPositionState()[0]);
	}

	@Test
	public void emojiKeepsStickersOtherLeavingStartsFresh() {
		FileUtil.writeJsonToSDCard("[" + st(50, 60, 30, 2) + "," + st(200, 300, 0, 1) + "]");
		ActivityController<CameraActivity> c = camera();
		c.get().findViewById(R.id.emoji_btn).performClick();
		// Leaving through the emoji button keeps the stickers, with their transforms, for the next
		// CameraActivity.
		c.pause().stop();
		c = camera();
		assertEquals(2, ViewArea.imageList.size());
		assertArrayEquals(new int[] { 50, 60 }, unit(0).picState.getPositionState());
		assertEquals(30f, unit(0).getRotation(), 0);
		assertEquals(2f, unit(0).getScaleX(), 0);
		assertEquals(200, unit(1).picState.getPositionState()[0]);

		// Leaving through back clears the list, so the next activity starts with one default
		// sticker at (160, 235).
		c.get().findViewById(R.id.camera_back_btn).performClick();
		c.pause().stop();
		camera();
		assertEquals(1, ViewArea.imageList.size());
		assertArrayEquals(new int[] { 160, 235 }, unit(0).picState.getPositionState());
	}
}

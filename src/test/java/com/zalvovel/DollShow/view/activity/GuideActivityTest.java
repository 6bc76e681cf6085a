/*
 * Tests GuideActivity, which plays the raw newguide video full screen. While the video plays, the
 * jump button finishes the activity and logs SkipTheVideo(JumpOver) under the UnityPlayer tag. At
 * 20 s playback pauses, the jump button hides and an OK button shows; OK resumes playback, and
 * exactly 2620 ms later the activity logs PlayEnd and finishes. Back finishes without logging, the
 * thread running the activity's nested-class code ends on destroy, and the playback position
 * survives pause and recreation.
 */
package com.zalvovel.DollShow.view.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;
import com.zalvovel.DollShow.R;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
	/**
	 * A new activity, already set up, for each test instance.
	 */
	ActivityController<GuideActivity> c = Robolectric.buildActivity(GuideActivity.class).setup();
	GuideActivity a = c.get();

	VideoView video() { return (VideoView) a.findViewById(R.id.guide_video); }
	View v(int id) { return a.findViewById(id); }
	/**
	 * The log list is rendered with toString, so "[]" means nothing was logged under that tag.
	 */
	String unity() { return ShadowLog.getLogsForTag("UnityPlayer").toString(); }

	/**
	 * The switch to the OK button shows only after main-looper work runs, so this waits up to 50 ×
	 * 100 ms, idling each time.
	 */
	void reach20s() throws Exception {
		video().seekTo(20000);
		for (int i = 0; i < 50 && v(R.id.guide_ok_btn).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
		}
	}

	@Test
	public void playsGuideFullScreen() {
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		ShadowVideoView s = shadowOf(video());
		assertEquals("android.resource://" + a.getPackageName() + "/" + R.raw.newguide, s.getVideoURIString());
		assertEquals(ShadowVideoView.START, s.getCurrentVideoState());
	}

	@Test
	public void skipWhilePlayingTellsUnity() {
		v(R.id.guide_jump_btn).performClick();
		assertTrue(unity().contains("PisApplication.SkipTheVideo(JumpOver)"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void pausesAt20sAndShowsOk() throws Exception {
		reach20s();
		assertEquals(View.VISIBLE, v(R.id.guide_ok_btn).getVisibility());
		assertEquals(View.GONE, v(R.id.guide_jump_btn).getVisibility());
		assertFalse(video().isPlaying());
		// After the 20 s pause the jump button is gone, and clicking it no longer finishes the
		// activity.
		v(R.id.guide_jump_btn).performClick();
		assertFalse(a.isFinishing());
	}

	@Test
	public void okEndsGuide2620msLater() throws Exception {
		reach20s();
		v(R.id.guide_ok_btn).performClick();
		assertTrue(video().isPlaying());
		// At 2619 ms the activity is still open; one more millisecond ends it, so the delay is
		// exactly 2620 ms.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2619));
		assertFalse(a.isFinishing());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(unity().contains("PisApplication.SkipTheVideo(PlayEnd)"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void backClosesWithoutTellingUnity() throws Exception {
		reach20s();
		v(R.id.guide_ok_btn).performClick();
		a.onBackPressed();
		// Back followed by the full 2620 ms shows that the delayed end does not log after a back
		// press.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2620));
		assertTrue(a.isFinishing());
		assertEquals("[]", unity());
	}

	/**
	 * Counts live threads whose stack has a frame from a nested or anonymous class of
	 * GuideActivity.
	 */
	static long pollers() {
		return Thread.getAllStackTraces().values().stream().filter(s -> Arrays.stream(s)
				.anyMatch(e -> e.getClassName().startsWith(GuideActivity.class.getName() + "$"))).count();
	}

	@Test
	public void pollingEndsWhenClosedBefore20s() throws Exception {
		long before = pollers();
		a.onBackPressed();
		c.pause().stop().destroy();
		for (int i = 0; i < 20 && pollers() >= before; i++)
			Thread.sleep(100);
		// Exactly one such thread must end after the back press and destroy.
		assertEquals(before - 1, pollers());
	}

	@Test
	public void keepsPositionAcrossPauseAndRecreation() {
		video().seekTo(5000);
		c.pause();
		// The seek to 0 while paused must be overridden by the 5000 ms saved at pause, both on
		// resume and after recreation.
		video().seekTo(0);
		c.resume();
		assertEquals(5000, video().getCurrentPosition());
		a = c.recreate().get();
		assertEquals(5000, video().getCurrentPosition());
	}
}

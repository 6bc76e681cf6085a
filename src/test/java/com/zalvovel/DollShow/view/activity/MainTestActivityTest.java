/*
 * Tests MainTestActivity's buttons. share3 logs, under the "sharesdk use_…" tags, the id, name and
 * icon of the Weibo and QZone accounts; share2 opens a dialog with the share text; test_cut crops
 * a screenshot file in place. Platform.signIn decides which accounts exist.
 */
package com.zalvovel.DollShow.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.zalvovel.DollShow.R;
import com.zalvovel.DollShow.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainTestActivityTest {
	MainTestActivity a = Robolectric.buildActivity(MainTestActivity.class).setup().get();

	void click(int id) {
		a.findViewById(id).performClick();
		// Idles the main looper so work and dialogs posted by the click appear before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void sharesLogAccountOnlyWhenSignedIn() {
		HashMap<String, Object> f = new HashMap<String, Object>();
		f.put("nickname", "qzNick");
		Platform.signIn(SinaWeibo.NAME, new PlatformDb("wb1", "wbName", "wbIcon", f));
		Platform.signIn(QZone.NAME, null);
		// With Weibo signed in but not yet used through share1, and QZone signed out, share3 logs
		// nothing.
		click(R.id.share3);
		assertTrue(logs("sharesdk use_id").isEmpty());
		click(R.id.share1);
		Platform.signIn(QZone.NAME, new PlatformDb("qz1", null, null, f));
		click(R.id.share3);
		assertEquals(Arrays.asList("wb1", "qz1"), logs("sharesdk use_id"));
		// QZone's PlatformDb has no name, so its nickname from the fields map is logged; it has no
		// icon either, so only Weibo's icon is logged.
		assertEquals(Arrays.asList("wbName", "qzNick"), logs("sharesdk use_name"));
		assertEquals(Arrays.asList("wbIcon"), logs("sharesdk use_icon"));
	}

	@Test
	public void oneKeyOpensShareDialog() {
		click(R.id.share2);
		assertEquals("我是分享文本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void testCutCropsScreenshot() {
		String path = FileUtil.EMOJI_PATH + "test.png";
		// A 310×700 image at the path is cut down to 300×400 and written back to the same file.
		FileUtil.saveBitmapToSDCard(path, Bitmap.createBitmap(310, 700, Bitmap.Config.ARGB_8888));
		click(R.id.test_cut);
		Bitmap cut = BitmapFactory.decodeFile(path);
		assertEquals(300, cut.getWidth());
		assertEquals(400, cut.getHeight());
	}
}

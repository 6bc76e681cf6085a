/*
 * Tests ThirdPartyLoginActivity as UnityActivity starts it. The activity finishes right after
 * setup. With an account signed in through Platform.signIn, it shows the R.string.logining toast
 * with the account id; a second login adds a "用户已存在" toast followed by the logining toast again.
 * Without an account there is no toast, and ThirdPartyLoginUtil logs an error.
 */
package com.zalvovel.DollShow.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.zalvovel.DollShow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

	static void login(String name) {
		UnityActivity u = Robolectric.buildActivity(UnityActivity.class).setup().get();
		u.StartThirdPartyLoginActivity(name);
		assertTrue(Robolectric.buildActivity(ThirdPartyLoginActivity.class, shadowOf(u).getNextStartedActivity())
				.setup().get().isFinishing());
		// Idles the main looper so toasts posted by the login appear before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void signsInThroughWeiboAndQq() {
		for (String name : new String[] { SinaWeibo.NAME, QQ.NAME }) {
			Platform.signIn(name, new PlatformDb(name + "Id", null, null, new HashMap<String, Object>()));
			String logining = RuntimeEnvironment.getApplication().getString(R.string.logining, name + "Id");
			// Resets the toast count for each platform, so the counts below are per platform.
			ShadowToast.reset();
			login(name);
			assertEquals(1, ShadowToast.shownToastCount());
			assertEquals(logining, ShadowToast.getTextOfLatestToast());
			login(name);
			assertTrue(ShadowToast.showedToast("用户已存在"));
			// Three toasts in all: one from the first login and two from the second, with the
			// logining toast shown last.
			assertEquals(3, ShadowToast.shownToastCount());
			assertEquals(logining, ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void noAccountReportsError() {
		Platform.signIn(SinaWeibo.NAME, null);
		login(SinaWeibo.NAME);
		assertNull(ShadowToast.getLatestToast());
		assertTrue(ShadowLog.getLogsForTag("ThirdPartyLoginUtil").stream().anyMatch(l -> l.msg.contains("on error")));
	}
}

/*
 * Checks that the app's launch intent starts UnityActivity and that startup leaves the gallery
 * folder in place as a directory.
 */
package com.zalvovel.DollShow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zalvovel.DollShow.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Starts the app as the launcher would: the MAIN/LAUNCHER activity named in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	@SuppressWarnings("unchecked")
	public void launcherActivityStarts() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Resolves the launcher class from the intent the package manager gives, so the test
		// follows the manifest instead of naming the class itself.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		assertEquals("com.zalvovel.DollShow.view.activity.UnityActivity", activity.getClass().getName());
		// Passes only if something during activity setup created DOLLSHOW_PIC_FOLDER.
		assertTrue(new File(FileUtil.DOLLSHOW_PIC_FOLDER).isDirectory());
	}
}

/*
 * Runs Weibo or QQ login through ShareSDK from Unity and reports the results as toasts. prepare
 * must be called first: it sets the static application context, the Handler callback and the
 * action listener that the login entry points and authorize rely on. authorize reuses a stored
 * user id when the platform is already authorized, and otherwise requests user info; both paths
 * post messages that handleMessage turns into toasts.
 */
package com.zalvovel.DollShow.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.zalvovel.DollShow.R;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class ThirdPartyLoginUtil {

	private static final String TAG = "ThirdPartyLoginUtil";
	private static final int MSG_USERID_FOUND = 1, MSG_LOGIN = 2,
			MSG_AUTH_CANCEL = 3, MSG_AUTH_ERROR = 4, MSG_AUTH_COMPLETE = 5;

	private static Context context;

	private static Handler.Callback callback;

	private static PlatformActionListener paListener;

	public static void prepare() {
		UIHandler.prepare();
		// Each static is created only once and then kept, so repeated prepare calls reuse the same
		// objects.
		if (context == null) {
			context = UnityPlayer.currentActivity.getApplicationContext();
		}

		if (callback == null) {
			callback = new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					return ThirdPartyLoginUtil.handleMessage(msg);
				}
			};
		}

		if (paListener == null) {
			paListener = new PlatformActionListener() {

				public void onError(Platform platform, int action, Throwable t) {
					// 操作失败的处理代码
					Log.e(TAG,
							"-----------------on error-------------");
					t.printStackTrace();
				}

				public void onComplete(Platform platform, int action,
						HashMap<String, Object> res) {
					Log.e(TAG,
							"-----------------on complete-------------");
					// Only the user-info action counts as a login; other completed actions are
					// just printed.
					if (action == Platform.ACTION_USER_INFOR) {
						UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, callback);
						login(platform.getName(), platform.getDb().getUserId(),
								res);
					}
					System.out.println(res);
				}

				public void onCancel(Platform platform, int action) {
					// 操作取消的处理代码
					Log.e(TAG,
							"-----------------on cancel-------------");
				}
			};
		}
	}

	public static void LoginThroughWeibo() {
		Log.e(TAG, "===========================login through weibo==========================");
		Platform weibo = new SinaWeibo(context);
		authorize(weibo);
	}

	public static void LoginThroughQq() {
		Log.e(TAG,
				"===========================login through qq"
						+ "   ==========================");
		Platform qq = new QQ(context);
		authorize(qq);
	}

	private static void authorize(Platform plat) {
		if (plat == null) {
			return;
		}

		// An authorized platform with a nonempty stored user id skips the network request and logs
		// in at once.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, callback);
				login(plat.getName(), userId, null);
				return;
			}
		}
		plat.setPlatformActionListener(paListener);
		plat.SSOSetting(true);
		// Passing null asks for the authorized user's own info; the result arrives through
		// paListener.onComplete.
		plat.showUser(null);
	}

	private static void login(String plat, String userId,
			HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		// The message carries the user id, which handleMessage formats into the logining string.
		msg.obj = userId;
		UIHandler.sendMessage(msg, callback);
	}

	public static boolean handleMessage(Message msg) {
		String text;
		switch (msg.what) {
		case MSG_USERID_FOUND:
			Toast.makeText(context, "用户已存在", Toast.LENGTH_SHORT).show();
			break;
		case MSG_LOGIN:
			text = context.getString(R.string.logining, msg.obj);
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			break;
		}
		// Returning false lets the handler go on with its own processing after the toast.
		return false;
	}

}

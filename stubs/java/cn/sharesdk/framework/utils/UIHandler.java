/*
 * Stand-in for ShareSDK's UI handler (cn.sharesdk.framework.utils.UIHandler), part of the sharing/sign-in
 * service, which is not rebuilt here: each message goes to the given callback on the main looper.
 */
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

	/** Each message gets its own handler on the main looper, so there is nothing to set up. */
	public static void prepare() {
	}

	public static boolean sendMessage(Message msg, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
	}

	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
	}
}

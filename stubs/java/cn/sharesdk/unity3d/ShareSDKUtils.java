/*
 * Stand-in for ShareSDK's Unity bridge (cn.sharesdk.unity3d.ShareSDKUtils), part of the sharing/sign-in
 * service, which is not rebuilt here: prepares the UI handler that results come back through.
 */
package cn.sharesdk.unity3d;

import cn.sharesdk.framework.utils.UIHandler;

public class ShareSDKUtils {

	public static void prepare() {
		UIHandler.prepare();
	}
}

/*
 * Stand-in for ShareSDK's one-key share customizer (cn.sharesdk.onekeyshare.ShareContentCustomizeCallback),
 * part of the sharing/sign-in service, which is not rebuilt here.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}

/*
 * Stand-in for ShareSDK's Weibo platform (cn.sharesdk.sina.weibo.SinaWeibo), part of the sharing/sign-in service, which is not
 * rebuilt here: see cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
	}

	@Override
	public String getName() {
		return NAME;
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}

/*
 * Stand-in for ShareSDK's Qzone platform (cn.sharesdk.tencent.qzone.QZone), part of the sharing/sign-in service, which is not
 * rebuilt here: see cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone(Context context) {
	}

	@Override
	public String getName() {
		return NAME;
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}

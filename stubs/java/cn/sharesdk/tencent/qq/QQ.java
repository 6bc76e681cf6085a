/*
 * Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ), part of the sharing/sign-in service, which is not
 * rebuilt here: see cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	public QQ(Context context) {
	}

	@Override
	public String getName() {
		return NAME;
	}
}

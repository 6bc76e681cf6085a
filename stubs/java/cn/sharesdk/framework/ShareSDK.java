/*
 * Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK), the sharing/sign-in service, which
 * is not rebuilt here. There is no service to register the app or its platform keys with; getPlatform
 * hands out the platform of that name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import java.util.HashMap;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void initSDK(Context context, String appKey) {
	}

	public static void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
	}

	public static Platform getPlatform(Context context, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		}
		if (QQ.NAME.equals(name)) {
			return new QQ(context);
		}
		if (QZone.NAME.equals(name)) {
			return new QZone(context);
		}
		return null;
	}
}

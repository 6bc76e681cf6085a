/*
 * Makes one-key sharing send an image share when the target platform is named QQ, and leaves every
 * other platform's share parameters unchanged.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 演示快捷分享时自定义各个平台要分享的内容 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if ("QQ".equals(platform.getName())) {
			System.out.println("---------------------------on share qq------------------");
			paramsToShare.setShareType(Platform.SHARE_IMAGE);
		}
	}
	
}

/*
 * Prepares third-party login, starts the QQ or Weibo login, and finishes in onCreate without
 * setting any content view.
 */
package com.zalvovel.DollShow.view.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.sharesdk.tencent.qq.QQ;

import com.zalvovel.DollShow.util.ThirdPartyLoginUtil;

/**
 * 第三方登录：Unity传来的"name"为QQ.NAME时通过QQ登录，否则通过新浪微博登录，然后关闭
 */
public class ThirdPartyLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThirdPartyLoginUtil.prepare();
		// Calling equals on QQ.NAME means a missing "name" extra (null) falls to the Weibo branch
		// rather than throwing.
		if (QQ.NAME.equals(getIntent().getStringExtra("name"))) {
			ThirdPartyLoginUtil.LoginThroughQq();
		} else {
			ThirdPartyLoginUtil.LoginThroughWeibo();
		}
		finish();
	}
}

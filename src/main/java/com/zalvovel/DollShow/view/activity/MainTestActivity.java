/*
 * Test screen with four buttons: share straight to Sina Weibo, open ShareSDK's one-key share
 * dialog, share to QZone, and cut a left-aligned emoji region from the screen. The two direct
 * shares register this activity as the platform listener. onComplete repackages a result as a
 * MSG_ACTION_CALLBACK message and hands it to ShareSDK's UIHandler with this activity as callback.
 * That route ends in handleMessage, which logs the account details the platform stored.
 */
package com.zalvovel.DollShow.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.zalvovel.DollShow.R;
import com.zalvovel.DollShow.util.EmojiSize;
import com.zalvovel.DollShow.util.PhotoUtil;

import java.util.HashMap;

public class MainTestActivity extends Activity implements PlatformActionListener ,Handler.Callback, View.OnClickListener {
	
	private Button shareWeiboBtn;
	private Button shareTencentBtn;
	private Button shareQzoneBtn;
	/**
	 * Set to this activity in onCreate, so every direct share reports back to its own onComplete.
	 */
	private PlatformActionListener paListener;
	
	private Button cutPicture;
	
	/**
	 * Assigned only in shareToWeibo, holding the last Weibo platform used.
	 */
	Platform weibo;
	
	private static final int MSG_TOAST = 1;
	private static final int MSG_ACTION_CALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		paListener = this;
		shareWeiboBtn = (Button)findViewById(R.id.share1);
		shareTencentBtn = (Button)findViewById(R.id.share2);
		shareQzoneBtn = (Button)findViewById(R.id.share3);
		cutPicture = (Button)findViewById(R.id.test_cut);
		
		shareWeiboBtn.setOnClickListener(this);
		shareQzoneBtn.setOnClickListener(this);
		shareTencentBtn.setOnClickListener(this);
		cutPicture.setOnClickListener(this);
	}

	/**
	 * @fun 快捷分享
	 */
	private void showShare(){
		// The SDK is initialised on every call, before the one-key dialog is built and shown.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		
		// 关闭SSO授权
		 oks.disableSSOWhenAuthorize(); 
		 
		 // 分享时Notification的图标和文字
		 oks.setNotification(R.drawable.ic,this.getString(R.string.app_name));
		 // title标题
		 oks.setTitle(getString(R.string.share));
		 // titleUrl是标题的网络链接
		 oks.setTitleUrl("http://sharesdk.cn");
		 // text是分享文本
		 oks.setText("我是分享文本");
		 // imagePath是图片的本地路径
		 oks.setImagePath("/sdcard/test.jpg");
		 oks.setUrl("http://sharesdk.cn");
		 // comment是我对这条分享的评论
		 oks.setComment("我是测试评论文本");
		 // site是分享此内容的网站名称
		 oks.setSite(getString(R.string.app_name));
		 // siteUrl是分享此内容的网站地址
		 oks.setSiteUrl("http://sharesdk.cn"); 
		 oks.setDialogMode();
		// 启动分享GUI
		oks.show(this);
		
	}
	
	/**
	 * @fun 分享至新浪微博
	 */
	private void shareToWeibo(){
		// Weibo developer info is registered before the platform object is fetched, so the share
		// below runs with these settings.
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		HashMap<String,Object> hashMap = new HashMap<String, Object>();
		hashMap.put("Id", "1"); 
		hashMap.put("SortId", "1"); 
		hashMap.put("AppKey","YOUR_WEIBO_APP_KEY");   
		hashMap.put("AppSecret", "YOUR_WEIBO_APP_SECRET"); 
		hashMap.put("RedirectUrl", "https://api.weibo.com/oauth2/default.html"); 
		hashMap.put("ShareByAppClient","false"); 
		hashMap.put("Enable","true");
		ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, hashMap);
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText("测试测试测试测试");
		// The listener is attached before share so the result reaches onComplete.
		weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		weibo.setPlatformActionListener(paListener);
		weibo.share(sp);
	}
	 
	
	/**
	 * @fun 分享至腾讯空间
	 */
	private void shareToQzone(){
		
		ShareSDK.initSDK(this);
		HashMap<String,Object> hashMap = new HashMap<String, Object>();
		hashMap.put("Id", "3"); 
		hashMap.put("SortId", "3"); 
		hashMap.put("AppKey","YOUR_QZONE_APP_KEY");   
		hashMap.put("AppId", "YOUR_QZONE_APP_ID");
		hashMap.put("ShareByAppClient","false"); 
		hashMap.put("Enable","true");
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.setTitle("测试分享的标题");
		sp.setTitleUrl("http://sharesdk.cn");
		sp.setText("测试分享的文本");
		sp.setImageUrl("http://www.someserver.com/测试图片网络地址.jpg");
		sp.setSite("发布分享的网站名称");
		sp.setSiteUrl("发布分享网站的地址");

		// The listener is attached before share, as for Weibo.
		Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
		qzone.setPlatformActionListener(paListener);
		 // 执行图文分享
		qzone.share(sp);
	}
	
	
	
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// arg1 = 1 marks success, arg2 carries the action code and obj the platform, for
		// handleMessage to unpack.
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		// This activity is passed as the Handler.Callback, so the message ends up in its
		// handleMessage.
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		
	}

	@Override
	public void onCancel(Platform platform, int action) {
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_ACTION_CALLBACK: {
			// Only arg1 == 1, the success code set by onComplete, is handled.
			switch (msg.arg1) {
			case 1: {
				// 成功
				Platform pf = (Platform) msg.obj;
				String pfName = pf.getName();
				// The platform's stored account record supplies the fields: Weibo logs user id,
				// name and icon, while QZone logs the id and its "nickname" entry.
				if(pfName.equals(SinaWeibo.NAME)){					
					Log.e("sharesdk use_id", pf.getDb().getUserId());
					Log.e("sharesdk use_name", pf.getDb().getUserName());
					Log.e("sharesdk use_icon", pf.getDb().getUserIcon());
				}else if(pfName.equals(QZone.NAME)){
					Log.e("sharesdk use_id", pf.getDb().getUserId());
					Log.e("sharesdk use_name", pf.getDb().get("nickname"));
				}
			} break;
			}
		} break;
		}
		// Returning false leaves the message unconsumed by this callback.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.share1:
			shareToWeibo();
			break;
		case R.id.share2:
			showShare();
			break;
		case R.id.share3:
			shareToQzone();
			break;
		case R.id.test_cut:
			// 测试截屏
			PhotoUtil.cutEmojiFromScreen(new EmojiSize(EmojiSize.CutType.TYPE_LEFT), "test.png");
			break;
		}
	}
	
}

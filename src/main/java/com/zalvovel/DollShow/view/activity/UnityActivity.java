/*
 * Extends the Unity player activity with public single-String methods that start other activities,
 * save screenshots to the gallery, open a share dialog, and run Alipay payments or account checks.
 * The Alipay calls block, so they run on worker threads. Their results come back through mHandler
 * on the main thread, which shows a toast and forwards the outcome to the Unity object
 * "PisApplication" with UnitySendMessage. Creating the activity also creates the picture folder if
 * it is missing.
 */
package com.zalvovel.DollShow.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.unity3d.ShareSDKUtils;

import com.zalvovel.DollShow.R;
import com.zalvovel.DollShow.pay.PayUtils;
import com.zalvovel.DollShow.pay.Result;
import com.zalvovel.DollShow.util.AppUtil;
import com.zalvovel.DollShow.util.FileUtil;
import com.zalvovel.DollShow.util.PhotoUtil;
import com.alipay.sdk.app.PayTask;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 3D引擎主界面
 * 
 */
public class UnityActivity extends UnityPlayerActivity {

	Context mContext = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// ShareSDKUtils is prepared once, at creation, before any share method can run.
		ShareSDKUtils.prepare();
		
		mContext = this;

		//如果保存照片的文件夹不存在，则创建该文件夹
		File f  = new File(FileUtil.DOLLSHOW_PIC_FOLDER);
		// mkdirs also creates missing parent folders; its return value is ignored.
		if(!f.exists()){
			f.mkdirs();
		}
	}
	
	/**
	 * 跳转到GuideActivity.java
	 * @param msg 传递参数
	 */
	public void StartGuideActivity(String msg){
		Intent intent = new Intent(mContext, GuideActivity.class);
		// The argument is passed on unchanged as the "name" extra; StartCameraActivity passes its
		// argument as "source" instead.
		intent.putExtra("name", msg);
		startActivity(intent);
	}
	
	/**
	 * 跳转到CameraActivity.java
	 * @param msg 传递参数
	 */
	public void StartCameraActivity(String msg){
		Intent intent = new Intent(mContext, CameraActivity.class);
		intent.putExtra("source", msg);
		startActivity(intent);
	}
	
	/**
	 * 跳转到ThirdPartyLoginActivity.java
	 * @param msg 传递参数
	 */
	public void StartThirdPartyLoginActivity(String msg){
		Intent intent = new Intent(mContext, ThirdPartyLoginActivity.class);
		intent.putExtra("name", msg);
		startActivity(intent);
	}
	
	/**
	 * 保存照片到相册
	 * @param msg
	 */
	public void SavePictureToGallery(String msg){
		ShareSDK.initSDK(mContext);
		// The msg argument is not used; the image always comes from the fixed AppUtil.CAMERA_PHOTO
		// path.
		String path = AppUtil.CAMERA_PHOTO;
		PhotoUtil.saveImageToGallery(this, path, PhotoUtil.IMG_PHOTO);
	}
	
	/**
	 * 开启分享interface
	 * @param msg
	 */
	public void StartShareDialog(String msg){
		ShareSDK.initSDK(mContext);

		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		
		 //分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic, getString(R.string.app_name));
//		 title标题，在印象笔记、邮箱、信息、微信（包括好友和朋友圈）、人人网和QQ空间使用，否则可以不提供
		oks.setTitle(getString(R.string.share));  
//		 titleUrl是标题的网络链接，仅在人人网和QQ空间使用，否则可以不提供
		oks.setTitleUrl("http://www.studio.example");  
//		 text是分享文本，所有平台都需要这个字段
		oks.setText("我是分享文本");
	
//		 imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath("/sdcard//Pictures/DollShow/IMG_DOLLSHOW_20140818_165053");
//		 url在微信（包括好友和朋友圈）中使用，否则可以不提供
		oks.setUrl("http://www.studio.example");
//		 comment是我对这条分享的评论，仅在人人网和QQ空间使用，否则可以不提供
		oks.setComment("我是测试评论文本"); 
//		 site是分享此内容的网站名称，仅在QQ空间使用，否则可以不提供
		oks.setSite(getString(R.string.app_name));  
//		 siteUrl是分享此内容的网站地址，仅在QQ空间使用，否则可以不提供
		oks.setSiteUrl("http://www.studio.example");
		oks.setCustomerLogo(FileUtil.getBitmapfromResourseID(mContext,android.R.drawable.ic_input_add), "添加", new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND); 
				intent.setType("image/*");  
				Uri uri = Uri.fromFile(new File(FileUtil.getSDCardPath()+"/Pictures/DollShow/IMG_DOLLSHOW_20140818_165053")); 
				//对于不同类型的分享Intent
				intent.putExtra(Intent.EXTRA_STREAM, uri);  
				intent.putExtra(Intent.EXTRA_TEXT, "测试……");  
				startActivity(Intent.createChooser(intent, "请选择")); 
			}
		});
//		 去自动授权，弹出定义文本的界面
		oks.setDialogMode();
		oks.show(mContext);
			
	}
	
	/**
	 * Saves the head screenshot as an emoji image. A background thread checks every 100 ms until
	 * AppUtil.HEAD_SCREENSHOT exists, then calls saveImageToGallery.
	 */
	public void GenerateEmojiToGallery(String msg){
		ShareSDK.initSDK(mContext);
		final String path = AppUtil.HEAD_SCREENSHOT;
		final File file = new File(path);
		// This check only logs; the thread below waits for the file either way.
		if(file.exists()){
			System.out.println("--------> file is exists ----------");
		}else{
			System.out.println("what the fuck??????????????? ?");
		}
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// 等待截图文件生成后再保存到相册
				while(!file.exists()){
					try {
						// An interrupt is printed and the loop keeps polling, so interrupting the
						// thread does not stop the wait.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				PhotoUtil.saveImageToGallery(mContext, path, PhotoUtil.IMG_EMOJI);		
			}
		});
		t.start();	
	}

	
	/**
	 * 唤起支付宝支付
	 * @param price
	 */
	public void StartAlipay(String price){
		// The order string is signed, and the signature is URL-encoded so that characters such as
		// '+', '/' and '=' survive. For example "a+b/=" becomes "a%2Bb%2F%3D". UTF-8 is always
		// supported, so the catch is not reached.
		final String orderTradeNo = PayUtils.getOutTradeNo();
		String orderInfo = PayUtils.getOrderInfo(price, orderTradeNo);
		String sign = PayUtils.sign(orderInfo);
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
			} 
		catch (UnsupportedEncodingException e) 
			{ e.printStackTrace(); }
			        /**
			         * 完整的符合支付宝参数规范的订单信息
			         */
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + PayUtils.getSignType();
	    Runnable payRunnable = new Runnable() {	
		@Override	
		public void run() {		
			// 构造PayTask 对象
			Bundle bundle = new Bundle();
			// The trade number travels in the message's data bundle so the handler can pass it to
			// Unity with the result.
			bundle.putString("tradeno", orderTradeNo);
			PayTask alipay = new PayTask(UnityActivity.this);		
			// 调用支付接口，获取支付结果
			String result = alipay.pay(payInfo);		
			Message msg = new Message();
			// what = 1 marks a payment result; StartPayCheck uses 2.
			msg.what = 1;
			msg.obj = result;
			msg.setData(bundle);
			// mHandler was created while the activity was being constructed on the main thread, so
			// the toasts and Unity calls in handleMessage run there.
			mHandler.sendMessage(msg);
			}	
		};
	    // 必须异步调用	
		Thread payThread = new Thread(payRunnable);	
		payThread.start();
	}//end of StartAlipay
	
	/**
	 * Checks on a worker thread whether an Alipay account exists on the device; the boolean result
	 * goes to mHandler as message 2.
	 */
	public void StartPayCheck(String msg){
		Runnable checkRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(UnityActivity.this);
				boolean isExist = payTask.checkAccountIfExist();
				//向Handler传递信息网isExist = true则存在此Alipay账户
				Message msg = new Message();
				msg.what = 2;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};
		Thread checkPayThread = new Thread(checkRunnable);
		checkPayThread.start();
	}//end of StartPayCheck
	
private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			// Account-check messages carry no data, so getData returns an empty Bundle and tradeNo
			// is null for them; only case 1 uses it.
			String tradeNo = msg.getData().getString("tradeno");
			switch (msg.what) {
			case 1: {
				// Result parses the raw string returned by pay, and resultStatus picks which of
				// the three Unity callbacks is sent.
				Result resultObj = new Result((String)msg.obj);
				String resultStatus = resultObj.resultStatus;
				// 判断resultStatus 为“9000”则代表支付成功，		
				if (TextUtils.equals(resultStatus, "9000")) {	
					//该笔订单真实的支付结果，需要依赖服务端的异步通知。
					Toast.makeText(UnityActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// Unity receives the trade number generated in StartAlipay, so it can match
					// the callback to its order.
					UnityPlayer.UnitySendMessage("PisApplication", "PaymentSuccess", tradeNo);
				} else {			
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。	
					if (TextUtils.equals(resultStatus, "8000")) {		
						Toast.makeText(UnityActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();			
						UnityPlayer.UnitySendMessage("PisApplication", "PaymentUnsure", tradeNo);
					} else {					
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误			
						Toast.makeText(UnityActivity.this, "支付失败", Toast.LENGTH_SHORT).show();		
						UnityPlayer.UnitySendMessage("PisApplication", "PaymentFail", tradeNo);
					}
				}
				break;		
			}	
				case 2:
					//检查账户结果	
					Toast.makeText(UnityActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
					// String.valueOf turns the boxed Boolean into "true" or "false" for Unity.
					UnityPlayer.UnitySendMessage("PisApplication", "CheckInfo", String.valueOf(msg.obj));
					
				default:
					break;
			}
		};	
	};
}

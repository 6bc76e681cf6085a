/*
 * Shows the picture held in CameraActivity.canvasBmp full screen and lets the user share it,
 * delete its file, or go back. The layout depends on the screen ratio reported by PhoneUtil. The
 * file name comes from the intent's "filename" extra. Sharing and deleting build their paths from
 * it, while the preview itself reads only the static bitmap. Pressing back recycles that static
 * bitmap and clears it, so CameraActivity has to fill canvasBmp again before it opens this screen.
 */
package com.zalvovel.DollShow.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zalvovel.DollShow.R;
import com.zalvovel.DollShow.util.FileUtil;
import com.zalvovel.DollShow.util.PhoneUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 图片预览
 */

public class PicturePreviewActivity extends Activity implements PlatformActionListener,OnClickListener{
	
	private String fileName;
	private final static  String TAG="PicturePreviewActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Only RATIO_FULL picks the _mx layout; RATIO_43, RATIO_169 and any other value all fall
		// back to the default layout.
		int fromWhichRatio = PhoneUtil.judgeRatio(this);
		if(fromWhichRatio == PhoneUtil.RATIO_43 || fromWhichRatio == PhoneUtil.RATIO_169){
			setContentView(R.layout.activity_picture_preview);
		}else if(fromWhichRatio == PhoneUtil.RATIO_FULL){
			setContentView(R.layout.activity_picture_preview_mx);
		}else{
			setContentView(R.layout.activity_picture_preview);
		}
		// This is a bare file name with no folder; each use joins it to a picture folder.
		fileName = getIntent().getStringExtra("filename");
		ImageView pre = (ImageView) findViewById(R.id.iv_preview);
        // The preview shows the in-memory bitmap, not the saved file, so it appears even before
        // the file is read back.
        pre.setImageBitmap(CameraActivity.canvasBmp);
		findViewById(R.id.btn_shere).setOnClickListener(this);
		findViewById(R.id.btn_del).setOnClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
		
	}
	
	/**
	 * 发送显示分享小界面
	 */
	private void showShare() {
		// The SDK is initialised here, before OnekeyShare is built, because sharing may be opened
		// without any earlier init.
		ShareSDK.initSDK(this);

		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic, getString(R.string.app_name));
		// title标题，在印象笔记、邮箱、信息、微信（包括好友和朋友圈）、人人网和QQ空间使用，否则可以不提供
		oks.setTitle(getString(R.string.share));  
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用，否则可以不提供
		oks.setTitleUrl("http://www.studio.example");  
		// text是分享文本，所有平台都需要这个字段
		oks.setText("我是分享文本");
	
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath(FileUtil.DOLLSHOW_PIC_FOLDER+fileName);
		// url在微信（包括好友和朋友圈）中使用，否则可以不提供
		oks.setUrl("http://www.studio.example");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用，否则可以不提供
		oks.setComment("我是测试评论文本"); 
		// site是分享此内容的网站名称，仅在QQ空间使用，否则可以不提供
		oks.setSite(getString(R.string.app_name));  
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用，否则可以不提供
		oks.setSiteUrl("http://www.studio.example");
		// The custom "添加" entry skips ShareSDK's platforms and hands the image to the system
		// chooser through ACTION_SEND. Its path is built from the SD card root plus
		// "/Pictures/DollShow/" rather than from DOLLSHOW_PIC_FOLDER.
		oks.setCustomerLogo(FileUtil.getBitmapfromResourseID(this,android.R.drawable.ic_input_add), "添加", new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND); 
				intent.setType("image/*");  
				Uri uri = Uri.fromFile(new File(FileUtil.getSDCardPath()+"/Pictures/DollShow/"+fileName)); 
				//对于不同类型的分享Intent
				intent.putExtra(Intent.EXTRA_STREAM, uri);  
				intent.putExtra(Intent.EXTRA_TEXT, "测试……");  
				startActivity(Intent.createChooser(intent, "请选择")); 
			}
		});
		
		// 去自动授权，弹出定义文本的界面
		oks.setDialogMode();
		// 是否直接分享
		oks.openType = 0;//分享界面根据平台授权情况显示平台图标；0授权后直接分享
		// With dialog mode set, show opens an editable share dialog on top of this activity.
		oks.show(this);
			
	
	}

	/**
	 * Each of the three ShareSDK callbacks only logs at error level, so a share result has no
	 * effect on the screen.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		Log.e(TAG,"----------------on cancel----------------");
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Log.e(TAG,"----------------on complete----------------");
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Log.e(TAG,"----------------on error----------------");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_del:
			 // The file is deleted before the activity closes. canvasBmp is left as it is on this
			 // path.
			 FileUtil.delPrePicture(fileName);
		  	finish();	
			break;
		case R.id.btn_shere:
			showShare();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Recycling frees the bitmap's pixel memory right away, and setting the field to null
		// drops the static reference. Both steps come after super.onBackPressed has started
		// finishing the activity.
		CameraActivity.canvasBmp.recycle();
		CameraActivity.canvasBmp = null;
		finish();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This only asks the VM to collect garbage after the preview's views are released; it does
		// not force a collection.
		System.gc();
		
		}

}

/*
 * Reads device facts for the app: orientation, display rotation and size, an identifier, screen
 * ratio class, and whether a package is installed. The screen size methods cast the context to
 * Activity, so getScale, judgeRatio and any other caller must pass an Activity.
 */
package com.zalvovel.DollShow.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

public class PhoneUtil {
	public static final int RATIO_43 = 0;
	public static final int RATIO_169 = 1;
	public static final int RATIO_FULL = 2;
	public static final float RATIO_4TO3 = 4f/3f;

	public static final int _1080_1920 = 0;
	public static final int _768_1280 = 1;
	public static final int _800_1280 = 2;

	//前置摄像机的拍照分辨率宽度
	public static final float PHOTO_WIDTH_FRONT = 480f;
	//后置摄像机的拍照分辨率宽度
	public static final float PHOTO_WIDTH_BACK = 1212f;

	public static boolean isPortrait(Context context)
	{
		
	      if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
	      {
	          return true;
	      } 
	          return false;
	      
	}
	
	public static int getRotateDegree(Activity activity){
		
		// Returns the display's Surface rotation constant, not a number of degrees.
		return activity.getWindowManager().getDefaultDisplay().getRotation();
		
	}
	/**
	 * 获取手机的ID号
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context)
	{
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		// Falls back from the telephony device id to the Wi-Fi MAC address, and returns
		// "PERMISSION_DENY" when both are null.
		return tm.getDeviceId()!= null ? tm.getDeviceId():(info.getMacAddress()!=null ? info.getMacAddress() : "PERMISSION_DENY");
	}
	
	/**
	 * 给定宽度与屏幕宽度之比
	 */
	public static float getScale(Context context, float widthPixels){
		// Gives a ratio against the current screen width: 540 pixels on a 1080-wide screen gives
		// 0.5.
		return widthPixels / getScreenWidth(context);
	}
	
	public static int getScreenWidth(Context context){
		return ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
	}
	public static int getScreenHeight(Context context){
		return ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
	}
	public static String getUserLocation(){
		//当前用户地理位置
		return null;
		
	}
	
	//截图
	public static Bitmap getViewShot(View v){
		//打开状态位
		v.setDrawingCacheEnabled(true);
		//绘制视图快照
		v.buildDrawingCache();
		return v.getDrawingCache();
	}
	
	//判断是4:3还是16:9
	public static int judgeRatio(Context context)
	{
		int sw= PhoneUtil.getScreenWidth(context);
		int sh = PhoneUtil.getScreenHeight(context);
		
		// Device code "mx2" gives RATIO_FULL, "mx" and "m9" give RATIO_43, and any other device
		// gives RATIO_43 when its screen measures 4:3, else RATIO_169.
		if(Build.DEVICE.equals("mx2"))
		{
			return RATIO_FULL;
		}
		if(Build.DEVICE.equals("mx")||Build.DEVICE.equals("m9"))
		{
			return RATIO_43;
		}
		// Integer cross-multiplication tests for 4:3 without float error in either orientation:
		// 1024x768 gives 1024*3 = 3072 and 768*4 = 3072, while 1920x1080 gives 5760 against 4320
		// and falls through to RATIO_169.
		if (Math.max(sw, sh) * 3 == Math.min(sw, sh) * 4)
		{
			return RATIO_43;
		}
		return RATIO_169;
	}
	
	public static boolean checkApkExist(Context context, String packageName) 
	{   
		// A null or empty name returns false without querying the package manager.
		if (packageName == null || "".equals(packageName)) 
		{
			return false;
		} 
		try 
		{      
			// The lookup succeeds only for a known package, including uninstalled ones whose data
			// was kept; a not-found exception, or any other exception, gives false.
			context.getPackageManager().getApplicationInfo(packageName,PackageManager.GET_UNINSTALLED_PACKAGES);      
			return true;    
		} 
		catch (Exception e) 
		{      
			return false;    
		}   
		
	} 

}

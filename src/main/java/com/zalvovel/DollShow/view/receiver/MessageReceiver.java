/*
 * Routes system broadcasts to the app's notification services. Boot completed, power connected and
 * battery changed each start CheckNotificationService. The service's own alarm action starts
 * ShowNotificationService instead. Each branch builds a fresh explicit intent and copies the
 * incoming broadcast's extras into it.
 */
package com.zalvovel.DollShow.view.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvovel.DollShow.view.service.CheckNotificationService;
import com.zalvovel.DollShow.view.service.ShowNotificationService;

public class MessageReceiver extends BroadcastReceiver
{
		private static final String TAG = "MessageReceiver";
		private static final String ACTION = "com.zalvovel.DollShow.view.service.CheckNotificationService";		
							
		@Override
		public void onReceive(Context context, Intent intent)
		{
			/* 在手機開機後執行 */
			if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) ){
				Intent intent2 = new Intent();
				intent2.setClass(context, CheckNotificationService.class);
				// Carries the broadcast's extras, if any, over to the started service.
				intent2.putExtras(intent);
				context.startService(intent2);
			}
			
			/* 在手機連接電源充電後執行 */
			if(Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())){
				Intent intent3 = new Intent();
				intent3.setClass(context, CheckNotificationService.class);
				intent3.putExtras(intent);
				context.startService(intent3);
			}
			
			if(Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())){
				Intent intent4 = new Intent();
				intent4.setClass(context, CheckNotificationService.class);
				intent4.putExtras(intent);
				context.startService(intent4);
			}
			
			
			// The same string that CheckNotificationService's alarms broadcast, so its "id" and
			// "msg" extras reach ShowNotificationService.
			if(ACTION.equals(intent.getAction())){
				Intent intent5 = new Intent();
				intent5.setClass(context, ShowNotificationService.class);
				intent5.putExtras(intent);
				context.startService(intent5);
			}
		}
}

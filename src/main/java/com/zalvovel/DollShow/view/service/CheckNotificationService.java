/*
 * Schedules notification alarms with AlarmManager. Every start command arms two weekly alarms,
 * Wednesday and Saturday at 14:00. They broadcast ACTION with "id" and "msg" extras, which
 * MessageReceiver turns into a start of ShowNotificationService. checkMsgfromJson reads a JSON
 * array of messages from the "messages" preferences and, through setNotify, arms a one-shot alarm
 * for each entry that is due or falls within a window.
 */
package com.zalvovel.DollShow.view.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.zalvovel.DollShow.entity.NotificationMessage;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckNotificationService extends Service
{

	private static final String TAG = "CheckNotificationService";
	private static final String ACTION = "com.zalvovel.DollShow.view.service.CheckNotificationService";		
	
	
	private static final int TIME_RIGHTNOW = 1;
	private static final int TIME_FUTURE = 2;
	
	private static final long MILLIS_12_HOUR = 43200L;
	
	private SharedPreferences sharedPreferences;
	private	SharedPreferences.Editor editor;
	
	private AlarmManager am ;	

	
	@Override
	public void onCreate(){
		super.onCreate();
		
		sharedPreferences = getSharedPreferences("messages", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// Needed before any setNotify or setRepeatingMsg call; onCreate runs before
		// onStartCommand.
		am = (AlarmManager) getSystemService(ALARM_SERVICE);				
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding is unsupported, so the service is only usable through startService.
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){				
		// Re-arming with the same PendingIntents replaces the existing alarms instead of adding
		// more, so repeated starts leave one Wednesday and one Saturday alarm.
		setRepeatingMsg(new NotificationMessage(TIME_RIGHTNOW,System.currentTimeMillis(),"测试"));
		return super.onStartCommand(intent, TIME_RIGHTNOW, startId);
	}
	
	/* 設定要接收到的訊息 */
	private void setNotify(NotificationMessage msg ,int time){
		/* 設定要Service所做的事 */
		Intent intent = new Intent(ACTION);
		intent.putExtra("id",msg.getId());
		intent.putExtra("msg",msg.getMsgBody());
		// Same action and request code 0 on every call, so this PendingIntent matches Wednesday's
		// from setRepeatingMsg and the newest alarm replaces the earlier one.
		PendingIntent sender = PendingIntent.getBroadcast(this,0,intent,0);
		
		if(time == TIME_RIGHTNOW){
			// RTC_WAKEUP wakes the device, while setRepeatingMsg uses RTC, which waits until the
			// device is awake.
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), sender);
		}
		else if(time == TIME_FUTURE){			
			am.set(AlarmManager.RTC_WAKEUP, msg.getMsgTime(), sender);
		}	
	}
	
	private void checkMsgfromJson(){

		// A missing key yields the empty default, which the check below treats as nothing to
		// schedule.
		String strJson = sharedPreferences.getString("jsondata", "");//讀取出來的json字串
		
		try {
			
			if(!strJson.equals("")){//如果從SharedPreferences裡取出來的字串不是空字串
				
				JSONArray jsonArray = new JSONArray(strJson);
				
				if(jsonArray.length() != 0){//判斷解析之後的JSONArray大小是否不為0
		
					for(int i=0;i<jsonArray.length();i++)				
					{
						JSONObject jsonData = jsonArray.getJSONObject(i);
						// A missing or mistyped key throws JSONException, caught below, which ends
						// the whole loop, so entries after a bad one are not scheduled.
						int id = jsonData.getInt("id");
						long time = jsonData.getLong("time");								
						String body = (String) jsonData.get("body");
						
						NotificationMessage msg = new NotificationMessage(id,time,body);	
						
						long currentTime = System.currentTimeMillis();

						// Already past its time, so it fires at once.
						if(currentTime > time){
							setNotify(msg,TIME_RIGHTNOW);						
						}
						else if(currentTime + MILLIS_12_HOUR > time){
							setNotify(msg,TIME_FUTURE);
						}
						else{
							//不做事情。
							break;
						}
					}				
				}			
			}
		}
		catch (JSONException e)
		{			
			e.printStackTrace();
		}	
	}
	
	private void setRepeatingMsg(NotificationMessage msg){
		/* 設定要Service所做的事 */
		Intent intent = new Intent(ACTION);
		intent.putExtra("id",msg.getId());
		intent.putExtra("msg",msg.getMsgBody());
		PendingIntent sender = PendingIntent.getBroadcast(this,0,intent,0);
		// Its own request code, so Saturday's alarm does not replace Wednesday's.
		PendingIntent senderSat = PendingIntent.getBroadcast(this,1,intent,0);
				
		Calendar calendar_Wed = Calendar.getInstance();	//星期三
		Calendar calendar_Sat = Calendar.getInstance();	//星期六
		Calendar calendar_Current = Calendar.getInstance();
		
		// Moves to that weekday within the current calendar week, keeping the current date's week.
		// Example: on Thursday at 10:00, Wednesday 14:00 of this week is already past and gets
		// shifted below, while Saturday is still ahead.
		calendar_Wed.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
		calendar_Wed.set(Calendar.HOUR_OF_DAY,14);
		calendar_Wed.set(Calendar.MINUTE,0);
		calendar_Wed.set(Calendar.SECOND,0);
		calendar_Sat.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		calendar_Sat.set(Calendar.HOUR_OF_DAY,14);
		calendar_Sat.set(Calendar.MINUTE,0);
		calendar_Sat.set(Calendar.SECOND,0);
		
		long millis_Wed = calendar_Wed.getTimeInMillis();
		long millis_Sat = calendar_Sat.getTimeInMillis();
		long millis_Current = calendar_Current.getTimeInMillis();
		
		// 604,800,000 ms, which still fits in an int, so the int multiplication does not overflow
		// before widening to long.
		long loopTime = 7 * 24 * 60 * 60 * 1000;
		
		
		// Both days are armed, each from its next 14:00: a time already past moves on a week.
		if(millis_Current > millis_Wed){
			millis_Wed += loopTime;
		}
		if(millis_Current > millis_Sat){
			millis_Sat += loopTime;
		}
		// An RTC alarm repeating every loopTime from the next Wednesday at 14:00.
		am.setRepeating(AlarmManager.RTC,millis_Wed,loopTime,sender);		
		am.setRepeating(AlarmManager.RTC,millis_Sat,loopTime,senderSat);		
		
	}	

}

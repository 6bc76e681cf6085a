package com.zalvovel.DollShow.view.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalvovel.DollShow.R;

/**
 * Started by MessageReceiver when the alarm fires: posts a notification with the alarm's "id"
 * showing its "msg", then stops.
 */
public class ShowNotificationService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(intent.getStringExtra("msg"))
				.getNotification();
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.notify(intent.getIntExtra("id", 0), notification);
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}

/*
 * Tests MessageReceiver and the two services it starts. Power-connected and boot broadcasts start
 * CheckNotificationService, which sets two weekly RTC alarms, at 14:00 on Wednesday and on
 * Saturday. Each alarm sends the CheckNotificationService action with id 1 and a message. That
 * broadcast starts ShowNotificationService, which posts notification 1 titled DollShow and stops
 * itself.
 */
package com.zalvovel.DollShow.view.receiver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.zalvovel.DollShow.view.service.CheckNotificationService;
import com.zalvovel.DollShow.view.service.ShowNotificationService;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {
	static final String ACTION = "com.zalvovel.DollShow.view.service.CheckNotificationService";
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Idling lets the receiver handle the broadcast; the result is the service it started, or null
	 * if it started none.
	 */
	Intent send(Intent i) {
		app.sendBroadcast(i);
		shadowOf(getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	/**
	 * Moves the calendar to that weekday within its current week at 14:00:00 and returns whole
	 * seconds, which drops the milliseconds left in the field; the asserts also compare seconds.
	 */
	static long at(Calendar c, int day) {
		c.set(Calendar.DAY_OF_WEEK, day);
		c.set(Calendar.HOUR_OF_DAY, 14);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	@Test
	public void bootOrPowerArmsWeeklyAlarm() {
		assertEquals(CheckNotificationService.class.getName(),
				send(new Intent(Intent.ACTION_POWER_CONNECTED)).getComponent().getClassName());
		Intent i = send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the service with the intent the boot broadcast produced, so it schedules the
		// alarms.
		Robolectric.buildService(CheckNotificationService.class, i).create().startCommand(0, 1);
		long now = System.currentTimeMillis() / 1000, wed = at(Calendar.getInstance(), Calendar.WEDNESDAY),
				sat = at(Calendar.getInstance(), Calendar.SATURDAY), week = 7 * 24 * 3600;
		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(2, alarms.size());
		// A time already past this week moves on by one week; for example, on a Thursday,
		// Wednesday's alarm is expected next Wednesday.
		Set<Long> next = new HashSet<>(Arrays.asList(now > wed ? wed + week : wed, now > sat ? sat + week : sat));
		for (ScheduledAlarm a : alarms) {
			assertEquals(AlarmManager.RTC, a.getType());
			// Each alarm must remove one expected time, so the two alarms match the two times one
			// to one.
			assertTrue(next.remove(a.getTriggerAtMs() / 1000));
			assertEquals(week * 1000, a.getIntervalMs());
			Intent op = shadowOf(a.operation).getSavedIntent();
			assertEquals(ACTION, op.getAction());
			assertEquals(1, op.getIntExtra("id", 0));
			assertEquals("测试", op.getStringExtra("msg"));
		}
	}

	@Test
	public void alarmShowsNotification() {
		Intent i = send(new Intent(ACTION).putExtra("id", 1).putExtra("msg", "测试"));
		assertEquals(ShowNotificationService.class.getName(), i.getComponent().getClassName());
		ShowNotificationService s = Robolectric.buildService(ShowNotificationService.class, i).create().startCommand(0, 1).get();
		// Looked up as notification 1, the same value as the id extra.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("测试", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("DollShow", n.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(shadowOf(s).isStoppedBySelf());
	}
}

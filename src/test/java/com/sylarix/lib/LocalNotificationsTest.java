/*
 * Schedules two local notifications, advances the clock past the first one's delay and fires its
 * alarm as if the game were closed. It then checks the posted notification, the alarm rescheduled
 * for the second one and the stored last-notification data. Finally it opens Launcher with the
 * notification's tap intent and checks that the stored data is marked as touched.
 */
package com.sylarix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.sylarix.township.Launcher;
import com.sylarix.township.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {
    @Test
    public void dueNotificationIsPostedByTheAlarmWhileTheGameIsClosedAndItsTapReachesTheEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        // Clears earlier notifications so only these two are scheduled.
        SylarixNotifications.removeAllNotifications();
        // The later check expects the next alarm 60 000 ms after this one, matching the 60-unit
        // gap between these delays, so the delays count in seconds; the fifth argument becomes the
        // channel.
        SylarixNotifications.addLocalNotification("Your wheat is ready", 60, "", "harvest", "silent");
        SylarixNotifications.addLocalNotification("The train is back", 120, "", "train", "game");
        SylarixNotifications.scheduleLocalNotifications();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // An RTC alarm follows the wall clock, so advancing the system clock makes it due.
        assertEquals(AlarmManager.RTC, alarm.type);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        alarms.fireAlarm(alarm);
        // Idling the main looper runs the work the fired alarm queued, which posts the
        // notification.
        shadowOf(Looper.getMainLooper()).idle();

        Notification posted = shadowOf(manager).getNotification(NotificationReceiver.NOTIFICATION_MODE_LOCAL);
        // One notification only: the train one, due at 120, is still in the future.
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Your wheat is ready", shadowOf(posted).getContentText());
        assertEquals("Township", shadowOf(posted).getContentTitle());
        assertEquals("silent", posted.getChannelId());
        assertEquals(R.layout.notification, posted.contentView.getLayoutId());
        assertEquals("the next one is scheduled", alarm.triggerAtTime + 60_000,
                alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals("harvest", new JSONObject(SylarixNotifications.getLastLocalNotificationData()).getString("eventId"));
        assertTrue(SylarixNotifications.getNotificationState());

        // The tap intent's data names the event, so Launcher can tell which notification was
        // opened.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("township://go/notification?type=10&id=harvest", tap.getDataString());
        // Opening Launcher with the tap intent marks the stored notification data as touched.
        Robolectric.buildActivity(Launcher.class, tap).setup();
        JSONObject last = new JSONObject(SylarixNotifications.getLastLocalNotificationData());
        assertEquals("harvest", last.getString("eventId"));
        assertTrue(last.getBoolean("touched"));
    }
}

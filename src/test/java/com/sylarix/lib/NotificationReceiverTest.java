/*
 * Checks that a local-notification alarm firing while the game activity is in front posts no
 * notification, yet still arms the alarm for the next queued event. The game is launched as from
 * the launcher. Two events are queued at 60 and 120 seconds and scheduled, then the clock moves
 * past the first and its alarm is fired by hand. Idling the main looper runs whatever the alarm
 * queued on the main thread before the assertions.
 */
package com.sylarix.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import engine.Start;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
    @Test
    public void alarmWhileTheGameIsOnScreenPostsNothingAndSchedulesTheNextEvenWhenTheEngineAddsBeforeClearing() throws Exception {
        SylarixActivity game = (SylarixActivity) Start.follow(Start.launch(Intent.CATEGORY_LAUNCHER));
        ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));

        // the engine's first calls of the process: no removeAllNotifications before them
        SylarixNotifications.addLocalNotification("Your wheat is ready", 60, "", "harvest", "game");
        SylarixNotifications.addLocalNotification("The train is back", 120, "", "train", "game");
        SylarixNotifications.scheduleLocalNotifications();
        // The earliest alarm is kept so it can be fired by hand and its trigger time used as the
        // base of the last check.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();

        // 61 s puts the clock just past the 60 s event, so that event is already due when its
        // alarm is delivered.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, shadowOf(game.getSystemService(NotificationManager.class)).size());
        // The events lie 60 s and 120 s out, so the next alarm must come 60 000 ms after the fired
        // one; e.g. a first trigger at T gives T + 60000.
        assertEquals(alarm.triggerAtTime + 60_000, alarms.peekNextScheduledAlarm().triggerAtTime);
    }
}

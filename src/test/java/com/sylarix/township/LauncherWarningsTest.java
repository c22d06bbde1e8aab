/*
 * Checks the launcher's date warning: the build date reported through ShadowSylarix decides
 * whether a launch posts a high-priority notification, tagged "dateWarn" with id 12, and a later
 * launch under another build date removes it.
 */
package com.sylarix.township;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import engine.ShadowSylarix;
import engine.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherWarningsTest {
    @Test
    public void launcherWarnsOfAWrongDateAndTheNextLaunchRemovesTheWarning() throws Exception {
        ShadowSylarix.buildDate = "Jan  1 2100";
        Activity launcher = Start.launch(Intent.CATEGORY_LAUNCHER);
        NotificationManager manager = launcher.getSystemService(NotificationManager.class);

        Notification warning = shadowOf(manager).getNotification("dateWarn", 12);
        assertEquals(launcher.getString(R.string.en_InvalidDate), shadowOf(warning).getContentText());
        assertEquals(Notification.PRIORITY_HIGH, warning.priority);

        // With this build date the launch shows no warning and cancels the earlier one, leaving
        // the manager with no notifications.
        ShadowSylarix.buildDate = "Dec  1 2026";
        Start.launch(Intent.CATEGORY_LAUNCHER);
        assertEquals(0, shadowOf(manager).size());
    }
}

/*
 * Checks how incoming push bundles become notifications. A push with a _p id is shown under tag
 * nopayload, and the same id arriving again is dropped even after its notification was cleared. A
 * helpshift push is shown under tag helpshift with fixed text, and a link is built from its hsp.d
 * value. bundle turns alternating key and value strings into the push data.
 */
package com.sylarix.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SylarixNotificationsTest {
    /**
     * Arguments must come in key, value pairs; each value is stored as a string.
     */
    private static Bundle bundle(String... keyValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) data.putString(keyValues[i], keyValues[i + 1]);
        return data;
    }

    @Test
    public void swrvePushIsShownOnceAndASupportReplyIsShownWithItsOwnTextAndLink() throws Exception {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

        SylarixNotifications.processPushMessage(bundle("_p", "101", "text", "Crates on sale"));
        assertEquals("Crates on sale", shadowOf(shadowOf(manager).getNotification("nopayload", 11)).getContentText());

        // Clearing the first notification means anything posted again would count in size();
        // idling 6 s gives delayed posting time to happen.
        manager.cancelAll();
        SylarixNotifications.processPushMessage(bundle("_p", "101", "text", "Crates on sale"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("the same push again is dropped", 0, shadowOf(manager).size());

        // The alert text "Hi" is not what is shown; hsp.d's value c5 becomes the data parameter of
        // the reply's link.
        SylarixNotifications.processPushMessage(bundle("origin", "helpshift", "issue_id", "5", "alert", "Hi", "hsp.d", "c5"));
        Notification reply = shadowOf(manager).getNotification("helpshift", 11);
        assertEquals("Support has answered your question", shadowOf(reply).getContentText());
        assertEquals("township://helpshift?action=4&data=c5", shadowOf(reply.contentIntent).getSavedIntent().getDataString());
    }
}

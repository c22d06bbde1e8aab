/*
 * Follows a push message from the message service through its notification, the tap, the game
 * start and token registration. It checks what the engine and AppsFlyer receive. A push that
 * arrives while the game is on screen reaches the engine with its last argument true and posts no
 * notification.
 */
package com.sylarix.township;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.appsflyer.AppsFlyerProperties;
import com.helpshift.Core;
import com.sylarix.lib.SylarixActivity;
import com.sylarix.lib.SylarixConversionTracker;

import engine.Engine;
import engine.FramePump;
import engine.Start;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PlayStoreInstall.class) // AppsFlyer tracks Play Store installs only
public class PushNotificationsTest {
    /**
     * Builds a message intent whose text is shown and whose payload JSON carries the id as "gift",
     * so each push can be told apart in the engine's calls.
     */
    private static Intent push(String id, String text) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "game-server")
                .putExtra("sylarixPN", id).putExtra("text", text).putExtra("payload", "{\"gift\":\"" + id + "\"}");
    }

    @Test
    public void pushToTheClosedGameIsShownItsTapStartsTheGameAndTheEngineGetsThePayloadAndTheToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The message service runs the intent with no game activity open.
        Robolectric.buildService(CommonGcmService.class, push("7", "A gift from Ann")).create().startCommand(0, 1);

        // The notification is posted with tag "defaultRemote", id 11, on the "game" channel.
        Notification shown = shadowOf(manager).getNotification("defaultRemote", 11);
        assertEquals("A gift from Ann", shadowOf(shown).getContentText());
        assertEquals("game", shown.getChannelId());

        // The launcher is built from the intent saved in the notification's content PendingIntent,
        // as a tap would deliver it.
        Activity launcher = Robolectric.buildActivity(Launcher.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        manager.cancelAll(); // as the tap does (auto-cancel)
        SylarixActivity game = (SylarixActivity) Start.follow(launcher);
        Intent registration;
        // Skips other started services until the registration service turns up. It throws
        // NullPointerException if the queue runs out first.
        do registration = shadowOf(app).getNextStartedService();
        while (!registration.getComponent().getClassName().equals(GcmRegistrationIntentService.class.getName()));
        // handleIntent runs the registration on this thread, which sets Core.deviceToken.
        Robolectric.buildIntentService(GcmRegistrationIntentService.class, registration).create().handleIntent();
        FramePump.pump(game, 2);

        assertNotNull(Core.deviceToken);
        SylarixConversionTracker.setUserId("player-1"); // AppsFlyer hands on what it got once the engine knows the player
        assertEquals(Core.deviceToken, AppsFlyerProperties.getInstance().getString("afUninstallToken"));
        // The closed-game push reaches the engine with the payload, its text and false, followed
        // by the token.
        assertTrue(Engine.calls().toString(), Engine.calls().containsAll(List.of(
                "nativeProcessNotification({\"gift\":\"7\"}, A gift from Ann, false)",
                "nativeOnPushTokenReceived(" + Core.deviceToken + ")")));

        // a push while the game is on screen goes to the engine only, to be shown there
        Robolectric.buildService(CommonGcmService.class, push("8", "A gift from Bob")).create().startCommand(0, 1);
        FramePump.pump(game, 2);
        assertTrue(Engine.calls().contains("nativeProcessNotification({\"gift\":\"8\"}, A gift from Bob, true)"));
        // The earlier notification was cancelled after the tap, so zero means the second push
        // posted none of its own.
        assertEquals(0, shadowOf(manager).size());
    }
}

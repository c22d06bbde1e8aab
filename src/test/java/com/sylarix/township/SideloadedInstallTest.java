/*
 * Launches the game under the host's default application, whose install has no installer, and
 * feeds the engine's conversion tracker a user id, a level and a custom event. It then checks that
 * no tracker was set up or received anything: Tune has no instance, AppsFlyer has no conversion
 * listener, and AppsFlyer and Firebase hold no events.
 */
package com.sylarix.township;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylarix.lib.SylarixActivity;
import com.sylarix.lib.SylarixConversionTracker;
import com.tune.Tune;

import engine.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host's own install has no installer, as an app installed by hand: one the trackers don't accept. */
@RunWith(RobolectricTestRunner.class)
public class SideloadedInstallTest {
    @Test
    public void trackersStayOffAndTheEnginesEventsReachNone() throws Exception {
        SylarixActivity game = (SylarixActivity) Start.follow(Start.launch(Intent.CATEGORY_LAUNCHER));
        // The user id is set here, unlike in a store install, so nothing is left waiting for it
        // and the empty trackers can't be explained by queuing.
        SylarixConversionTracker.setUserId("1234");
        SylarixConversionTracker.trackLevel(5);
        SylarixConversionTracker.trackCustomEvent("AppsFlyer", "shop_open");

        assertNull(Tune.getInstance());
        assertNull(AppsFlyerLib.getInstance().conversionListener);
        assertTrue(AppsFlyerLib.getInstance().events.isEmpty());
        assertTrue(FirebaseAnalytics.getInstance(game).events.isEmpty());
    }
}

/*
 * Drives the tracking, install-referrer, Helpshift and Swrve code of a Play Store install through
 * the engine-facing static Sylarix classes, then reads back what the AppsFlyer, Firebase, Tune,
 * Helpshift and Swrve classes recorded and what reached Engine.calls(). Most tests launch the game
 * first with start(). Work finished on other threads is polled with await. Work posted to the main
 * looper is run by idling it before the results are read.
 */
package com.sylarix.township;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helpshift.Core;
import com.helpshift.CoreInternal;
import com.swrve.sdk.Swrve;
import com.swrve.sdk.SwrveInstallReferrerReceiver;
import com.swrve.sdk.config.SwrveConfig;
import com.sylarix.lib.HelpshiftUtils;
import com.sylarix.lib.Sylarix;
import com.sylarix.lib.SylarixActivity;
import com.sylarix.lib.SylarixConversionTracker;
import com.sylarix.lib.SylarixSwrve;
import com.tune.Tune;
import com.tune.TuneEvent;

import engine.Engine;
import engine.Start;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

/** The trackers, the install referrer, Helpshift and Swrve of an app installed from the Play Store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlayStoreInstall.class)
public class TrackingTest {
    /**
     * Set by start(); it is the context for FirebaseAnalytics and the activity whose pause and
     * resume the Swrve test drives.
     */
    private SylarixActivity game;

    private void start() throws Exception {
        game = (SylarixActivity) Start.follow(Start.launch(Intent.CATEGORY_LAUNCHER));
    }

    /** Waits up to 5 s for what other threads (the advertising id, the GL thread) bring about. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Polls every 50 ms, at most 100 times (100 × 50 ms = 5 s), then asserts once more so that
        // a condition that never became true fails the test.
        for (int i = 0; i < 100 && !done.call(); i++) Thread.sleep(50);
        assertTrue(done.call());
    }

    /**
     * Keeps only the event names, in recorded order, so a whole sequence can be compared in one
     * assertion; a nameless event gives a null entry.
     */
    private static <V> List<String> names(List<Map.Entry<String, V>> events) {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, V> event : events) names.add(event.getKey());
        return names;
    }

    @Test
    public void engineEventsWaitForTheUserIdThenReachEveryTrackerInOrder() throws Exception {
        start();
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(game);
        Tune tune = Tune.getInstance();

        SylarixConversionTracker.setGameLang("de");
        SylarixConversionTracker.setCityId("city7");
        SylarixConversionTracker.trackLevel(5);
        SylarixConversionTracker.trackTutorialComplete();
        SylarixConversionTracker.trackAchievement("builder", 2);
        SylarixConversionTracker.trackInviteAccepted("AppsFlyer", "fb1");
        SylarixConversionTracker.trackCustomEvent("Tune", "shop_open");
        SylarixConversionTracker.trackReturningUser();
        SylarixConversionTracker.trackVideoAd("AppsFlyer", false, "shop", "AdColony", "ok");
        SylarixConversionTracker.trackCrosspromoEvent("promo_show", 1, "zoo", "{}");
        // None of the ten calls above has reached any tracker before setUserId.
        assertTrue("queued until the user id", appsFlyer.events.isEmpty() && firebase.events.isEmpty() && tune.events.isEmpty());

        SylarixConversionTracker.setUserId("1234");
        // Tune gets six of the ten queued events, so six Tune events is taken as the sign that the
        // queue has been delivered before any tracker is read.
        await(() -> tune.events.size() == 6);

        // with the engine's key, tracking starts with the install launch (an event without a name)
        assertEquals("example-dev-key", AppsFlyerProperties.getInstance().getString("AppsFlyerKey"));
        // AppsFlyer gets the nameless launch event first, then five of the queued events; the Tune
        // custom event, the returning-user event and the crosspromo event are not among them.
        assertEquals(Arrays.asList(null, "af_level_achieved", "af_tutorial_completion", "af_achievement_unlocked",
                "FbInviteAccepted", "Ad_Watched"), names(appsFlyer.events));
        // Index 1 because index 0 is the nameless launch event.
        assertEquals(5, appsFlyer.events.get(1).getValue().get("af_level"));
        assertEquals("AdColony", appsFlyer.events.get(5).getValue().get("Network"));
        assertEquals("1234", AppsFlyerProperties.getInstance().getString("AppUserId"));

        // Firebase receives only the level, tutorial and achievement events, which makes three in
        // all.
        assertEquals(Arrays.asList("level_up", "tutorial_complete", "unlock_achievement"), names(firebase.events));
        assertEquals(5, firebase.events.get(0).getValue().getInt("level"));
        assertEquals("1234", firebase.userId);

        List<String> tuneNames = new ArrayList<>();
        // Each Tune event carries the language as contentId and the city id as attribute5, even
        // though both were set before the user id; joining the three fields into one string checks
        // them together.
        for (TuneEvent event : tune.events) tuneNames.add(event.eventName + " " + event.contentId + " " + event.attribute5);
        assertEquals(Arrays.asList("Level5 de city7", "TutorialFinished de city7", "AchievementUnlocked de city7",
                "shop_open de city7", "returningUser de city7", "promo_show de city7"), tuneNames);
        assertEquals("1234", tune.userId);
        assertTrue("the game screen's resume measured a session", tune.sessions > 0);

        // a tracker that the engine disables receives nothing more
        SylarixConversionTracker.disableTracking("Firebase");
        // Firebase stays at its three events while AppsFlyer gets the new level as its seventh
        // event (index 6), so only the named tracker is cut off.
        SylarixConversionTracker.trackLevel(6);
        assertEquals(3, firebase.events.size());
        assertEquals(6, appsFlyer.events.get(6).getValue().get("af_level"));
    }

    @Test
    public void deferredDeepLinksOfTuneAndAppsFlyerGoToTheEngine() throws Exception {
        // Set before start() so it is already in place when the game launches; reset at the end
        // because the field is static and would reach later tests.
        Tune.deferredDeeplink = "township://tune/offer";
        start();
        // The AppsFlyer link arrives through the conversion listener registered during launch,
        // with the URL under af_dp.
        AppsFlyerLib.getInstance().conversionListener.onInstallConversionDataLoaded(Map.of("af_dp", "township://af/offer"));

        // Both links must reach the engine in either order; they may be delivered from another
        // thread, hence await.
        await(() -> Engine.calls().containsAll(Arrays.asList(
                "nativeHandleOpenUrl(township://tune/offer)", "nativeHandleOpenUrl(township://af/offer)")));
        Tune.deferredDeeplink = null;
    }

    @Test
    public void installReferrerBroadcastReachesTuneAppsFlyerAndSwrve() {
        Application app = RuntimeEnvironment.getApplication();
        // Addressed to the app's own package, and sent without launching the game, so only the
        // app's receivers handle it.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=shop"));
        // Broadcast receivers run on the main looper, so it is idled before the three referrers
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("utm_source=shop", Tune.getInstance().getInstallReferrer());
        assertEquals("utm_source=shop", AppsFlyerProperties.getInstance().getString("referrer"));
        assertEquals("utm_source=shop", SwrveInstallReferrerReceiver.referrer);
    }

    @Test
    public void helpshiftIsInstalledAtStartAndGetsItsPushesAndDeferredActions() throws Exception {
        // Checked before start(): the three Helpshift credentials have already been asked of the
        // engine, each with an empty second argument.
        assertTrue(Engine.calls().containsAll(Arrays.asList("nativeGetProtectedString(helpshift_appid, )",
                "nativeGetProtectedString(helpshift_apikey, )", "nativeGetProtectedString(helpshift_domain, )")));
        assertEquals("", Core.appId);
        start();

        // a Helpshift push, handed to Helpshift when the engine has it handle its own
        Sylarix.getPreferences().edit().putBoolean("_ProcessHSNotifByModule_", true).commit();
        // The service is started directly with a GCM receive intent whose origin marks the push as
        // Helpshift's.
        Robolectric.buildService(CommonGcmService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("origin", "helpshift").putExtra("alert", "New reply")).create().startCommand(0, 1);
        assertEquals("New reply", Core.pushes.get(0).getString("alert"));

        // the engine's deferred action of a touched support notification
        HelpshiftUtils.processDefferedNotification("{\"type\":\"helpshift\",\"action\":\"4\",\"data\":\"issue%2042\"}");
        // The action has run only after the main looper is idled.
        Start.idle();
        assertEquals(Arrays.asList("SHOW_CONVERSATION issue 42"), CoreInternal.getActionExecutor().executed);
    }

    @Test
    public void swrveSessionFollowsTheGameScreenAndItsCachedEventsCanBeCleared() throws Exception {
        start();
        // Built on the launched activity with app id 1; the returned Swrve's storedEvents and
        // calls are what the test reads.
        Swrve swrve = (Swrve) SylarixSwrve.createModInstance(game, 1, "key", new SwrveConfig());
        SylarixSwrve.trackEvent("Shop.Open", "{\"tab\":\"cash\"}");
        SylarixSwrve.clearCachedEvents();
        // Without an active session the tracked event is still held in storedEvents, one entry,
        // even after clearCachedEvents.
        assertTrue(!SylarixSwrve.isSessionActive() && swrve.storedEvents().size() == 1);

        // the player leaves the game and comes back: the session starts and its storage opens
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(game);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(game);
        // Pause and resume of the game screen are forwarded in this order, with onCreate and the
        // storage connection falling between Swrve's onPause and onResume.
        assertEquals(Arrays.asList("onPause", "onCreate", "openLocalStorageConnection", "onResume"), swrve.calls);
        // Once the session has started, the store holds none of the earlier events.
        assertTrue(SylarixSwrve.isSessionActive() && swrve.storedEvents().isEmpty());

        SylarixSwrve.trackEvent("InviteFriends.Contacts", "{\"count\":3}");
        // Numbers in the payload are stored as strings: count 3 becomes "3".
        assertEquals("{\"type\":\"event\",\"name\":\"InviteFriends.Contacts\",\"payload\":{\"count\":\"3\"}}",
                swrve.storedEvents().iterator().next());
    }
}

/*
 * Checks the rewarded-video layer that sits between the engine and each ad network. Every test
 * launches the game through startGame and then drives networks through SylarixVideoAd: init,
 * request, availability check and display. The showOutcome field on each SDK class decides how a
 * video ends. assertHeard then compares the nativeOnVideoAd calls made since the last check with
 * the expected outcomes, and checks the delayed-watch and delayed-reward records. The tests cover
 * every network, Fyber's result activity, the VAST web page, registry rules such as timeouts and
 * back presses, and skipping a network whose init crashed.
 */
package com.sylarix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.facebook.ads.RewardedVideoAd;
import com.fyber.Fyber;
import com.fyber.ads.videos.RewardedVideoActivity;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;
import com.mobvista.msdk.MobVistaSDK;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VunglePub;

import engine.Engine;
import engine.FramePump;
import engine.Start;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nexage.sourcekit.vast.VASTPlayer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebSettings;

@RunWith(RobolectricTestRunner.class)
public class SylarixVideoAdTest {
    private SylarixActivity game;
    /**
     * Index into the engine call log up to which outcomes were already checked; startGame sets it
     * and assertHeard advances it.
     */
    private int seen;

    @Test
    public void eachNetworkTellsTheEngineHowItsVideoEnded() throws Exception {
        startGame();
        // With these outcomes, completed is expected as Watch Reward FinishPlay, skipped as Watch
        // Cancelled FinishPlay and failed as FinishPlay Failed.
        MobileAds.showOutcome = "completed";
        AdColony.showOutcome = "skipped";
        AppLovinSdk.showOutcome = "skipped";
        RewardedVideoAd.showOutcome = "completed";
        Chartboost.showOutcome = "completed";
        IronSource.showOutcome = "failed";
        UnityAds.showOutcome = "skipped";
        VunglePub.showOutcome = "failed";
        Tapjoy.showOutcome = "completed";
        VASTPlayer.showOutcome = "completed";
        MobVistaSDK.showOutcome = "skipped";
        // ChartboostCross ends as Chartboost does but is heard without Watch, so it leaves no
        // delayed-watch record. NexageVAST is heard under VastNet, the name in its request data,
        // which is also its has and display key.
        String[][] networks = {
            // registry key, request data, has/display data, name the engine hears, what it hears
            {"AdMob", "", "", "AdMob", "Watch Reward FinishPlay"},
            {"AdColony", "", "", "AdColony", "Watch Cancelled FinishPlay"},
            {"AppLovin", "", "", "AppLovin", "Watch Cancelled FinishPlay"},
            {"AudienceNetwork", "", "", "AudienceNetwork", "Watch Reward FinishPlay"},
            {"Chartboost", "", "", "Chartboost", "Watch Reward FinishPlay"},
            {"ChartboostCross", "{\"location\":\"CrossCity\"}", "", "ChartboostCross", "Reward FinishPlay"},
            {"IronSource", "", "", "IronSource", "FinishPlay Failed"},
            {"UnityAds", "", "", "UnityAds", "Watch Cancelled FinishPlay"},
            {"Vungle", "", "", "Vungle", "FinishPlay Failed"},
            {"Tapjoy", "", "", "Tapjoy", "Watch Reward FinishPlay"},
            {"NexageVAST", "{\"name\":\"VastNet\",\"tag\":\"http://127.0.0.1/vast?cb={{{cache_breaker}}}\"}", "VastNet", "VastNet", "Watch Reward FinishPlay"},
            {"Mobvista", "", "", "Mobvista", "Watch Cancelled FinishPlay"},
        };
        for (String[] n : networks) {
            SylarixVideoAd.initServiceByName(n[0], n[0]);
            // Main-looper time lets the network's init callbacks run before the initialized check.
            idle(100);
            assertTrue(n[0], SylarixVideoAd.serviceWasInitialized(n[0]));
            SylarixVideoAd.requestVideo(n[0], n[1]);
            idle(100);
            assertTrue(n[0], SylarixVideoAd.hasVideo(n[0], n[2]));
            SylarixVideoAd.display(n[0], n[2]);
            // Every network is given Chartboost.VIDEO_MS plus 100 ms of main-looper time, so each
            // video has ended before its outcome is checked.
            idle(Chartboost.VIDEO_MS + 100);
            assertHeard(n[3], n[4]);
        }
        IronSource.showOutcome = "completed";
        // IronSource is shown again without a new request and now ends rewarded, so an ad is still
        // available after a failed showing.
        SylarixVideoAd.display("IronSource", "");
        idle(Chartboost.VIDEO_MS + 100);
        assertHeard("IronSource", "Watch Reward FinishPlay");
    }

    @Test
    public void fyberPlaysInItsOwnActivityAndAnswersThroughItsResult() throws Exception {
        startGame();
        Fyber.showOutcome = "completed";
        SylarixVideoAd.initServiceByName("Fyber", "Fyber");
        SylarixVideoAd.requestVideo("Fyber", "");
        idle(100);
        assertFalse("requests are dropped for 11 s after init", SylarixVideoAd.hasVideo("Fyber", ""));
        // idle advances the looper clock, so the 11 s pass without real waiting.
        idle(11000);
        SylarixVideoAd.requestVideo("Fyber", "");
        idle(100);
        assertTrue(SylarixVideoAd.hasVideo("Fyber", ""));
        SylarixVideoAd.display("Fyber", "");
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // The player activity is run by hand on the started intent. Its result code and intent are
        // then handed back to the game, which is how Fyber's outcome arrives.
        Activity player = Robolectric.buildActivity(RewardedVideoActivity.class, started.intent).setup().get();
        shadowOf(game).receiveResult(started.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        assertHeard("Fyber", "Watch FinishPlay Reward");
    }

    @Test
    public void vastWebviewLoadsThePageAndPlaysItInItsActivity() throws Exception {
        startGame();
        String url = "http://127.0.0.1/vast.html";
        SylarixVideoAd.initServiceByName("VastWebview", "VastWebview");
        SylarixVideoAd.requestVideo("VastWebview", "{\"name\":\"WebNet\",\"tag\":\"T1\",\"url\":\"" + url + "\"}");
        // The page starts loading as soon as the request is made, before any looper time passes.
        WebView page = VastWebInterface.getWebView();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // The page-finished callback is invoked by hand; only after it is the tag passed to the
        // page's request function.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().startsWith("request('T1', "));
        // The page calls back through this object, so calling its methods plays the page's part.
        JSInterface js = (JSInterface) shadowOf(page).getJavascriptInterface("JSInterface");
        js.loadSuccess();
        assertTrue(SylarixVideoAd.hasVideo("VastWebview", "WebNet"));

        SylarixVideoAd.display("VastWebview", "WebNet");
        ActivityController<VastWebViewActivity> ad =
                Robolectric.buildActivity(VastWebViewActivity.class, shadowOf(game).getNextStartedActivity()).create().start();
        // Creating and starting the activity is enough to register it as the instance and send
        // play(); to the page.
        assertEquals(ad.get(), VastWebViewActivity.getInstance());
        assertEquals("play();", shadowOf(page).getLastEvaluatedJavascript());
        ad.resume();
        js.started();
        js.completed();
        js.showCloseButton();
        idle(100);
        // The close button is the second child of the view holding the page, and showCloseButton
        // makes it visible once the main looper runs.
        View close = ((ViewGroup) page.getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(ad.get().isFinishing());
        // The outcome is checked only after the activity has been taken through to destroy.
        ad.pause().stop().destroy();
        assertHeard("WebNet", "Watch Reward FinishPlay");
    }

    @Test
    public void registryRules() throws Exception {
        startGame();
        // an unknown network, and a known one without a ready ad, fail at once
        SylarixVideoAd.requestVideo("Unknown", "");
        assertFalse(SylarixVideoAd.hasVideo("Unknown", ""));
        SylarixVideoAd.display("Unknown", "");
        assertHeard("Unknown", "FinishPlay Failed");
        SylarixVideoAd.initServiceByName("AdMob", "AdMob");
        SylarixVideoAd.display("AdMob", "");
        assertHeard("AdMob", "FinishPlay Failed");

        // a video that never starts times out; meanwhile it is on screen
        Sylarix.getPreferences().edit().putInt("VideoAdStartTimeout", 200).commit();
        Chartboost.showOutcome = "failed";
        SylarixVideoAd.initServiceByName("Chartboost", "Chartboost");
        SylarixVideoAd.requestVideo("Chartboost", "");
        idle(100);
        SylarixVideoAd.display("Chartboost", "");
        idle(100);
        assertTrue(SylarixVideoAd.onScreen());
        Thread.sleep(600);
        assertHeard("Chartboost", "FinishPlay Failed");
        assertFalse(SylarixVideoAd.onScreen());

        // the back key closes a video on screen, unrewarded, and the game stays
        Chartboost.showOutcome = "completed";
        SylarixVideoAd.requestVideo("Chartboost", "");
        idle(100);
        SylarixVideoAd.display("Chartboost", "");
        idle(100);
        game.onBackPressed();
        idle(Chartboost.VIDEO_MS + 100);
        assertFalse(game.isFinishing());
        // Back counts as a watch but not a reward: the engine hears Watch and FinishPlay with no
        // Reward, although the network's outcome is completed.
        assertHeard("Chartboost", "Watch FinishPlay");

        // the launch toast names the networks in debug mode
        Sylarix.getPreferences().edit().putBoolean("AdMobVideoAdDebugModeEnabled", true).commit();
        // Only AdMob has its debug flag set, and its name is followed by a trailing space.
        assertEquals("Debug mode enabled: AdMob ", SylarixVideoAd.getLaunchToastMessage());
    }

    @Test
    public void aNetworkWhoseInitCrashedIsSkippedAtTheNextStart() throws Exception {
        // InitOnCreate lists the networks started at launch, and AwaitingVideoAdInit names the one
        // whose init was under way. With mAppCrashed set, that one network is left out while the
        // others still start.
        Sylarix.getPreferences().edit().putString("InitOnCreate", "[\"UnityAds\",\"AdMob\"]")
                .putString("AwaitingVideoAdInit", "UnityAds").commit();
        Sylarix.mAppCrashed = true;
        startGame();
        assertTrue(SylarixVideoAd.serviceWasInitialized("AdMob"));
        assertFalse(SylarixVideoAd.serviceWasInitialized("UnityAds"));
        assertTrue(Engine.calls().contains("nativeOnInitService(AdMob)"));
        assertFalse(Engine.calls().contains("nativeOnInitService(UnityAds)"));
    }

    /**
     * Starts the game as the launcher does on a device with an Android id and a Chrome WebView (the
     * host's clock starts in 1970, so the WebView check is asked for uncached), and waits for the
     * advertising id.
     */
    private void startGame() throws Exception {
        // The Android id is set before launch so startup can read it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d6e7f");
        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 (Linux; Android 15) Chrome/120.0.0.0 Mobile Safari/537.36");
        Sylarix.getPreferences().edit().putBoolean("_VastWebview_CachedValueDisabled_", true).commit();
        game = (SylarixActivity) Start.follow(Start.launch(Intent.CATEGORY_LAUNCHER));
        FramePump.pump(game, 2);
        // Polls up to 100 × 50 ms, about 5 s, for the advertising id; no assertion follows, so a
        // missing id only delays the test.
        for (int i = 0; i < 100 && Sylarix.getAdvertisingId().isEmpty(); i++) Thread.sleep(50);
        // Calls made during launch lie before this index and are never counted as outcomes.
        seen = Engine.calls().size();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task falling due in that span,
        // with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Draws frames, then checks the outcome calls that reached the engine under the name since the
     * last check, and the delayed-watch and delayed-reward records left for the engine (which it
     * clears once read, as done here).
     */
    private void assertHeard(String name, String outcomes) {
        FramePump.pump(game, 2);
        List<String> calls = Engine.calls();
        List<String> heard = new ArrayList<>(), expected = new ArrayList<>();
        for (String call : calls.subList(seen, calls.size())) {
            // The exact name in parentheses must match, so Chartboost's check never picks up calls
            // ending in (ChartboostCross).
            if (call.startsWith("nativeOnVideoAd") && call.endsWith("(" + name + ")")) heard.add(call);
        }
        boolean watched = false;
        for (String outcome : outcomes.split(" ")) {
            // Watch is not a call of its own; it stands for the delayed-watch record and the check
            // call asserted below.
            if (outcome.equals("Watch")) watched = true;
            else expected.add("nativeOnVideoAd" + outcome + "(" + name + ")");
        }
        // Both lists are sorted, so call order is not checked; e.g. Fyber's Watch FinishPlay
        // Reward matches whatever order the calls arrive in.
        Collections.sort(heard);
        Collections.sort(expected);
        assertEquals(name, expected, heard);
        SharedPreferences prefs = Sylarix.getPreferences();
        // A watched video leaves its name under DelayedOnVideoAdWatch and brings a
        // nativeCheckDelayedOnVideoAdWatch call, while a Reward call goes with DelayedVideoReward
        // set to true.
        assertEquals(name, watched ? name : "", prefs.getString("DelayedOnVideoAdWatch", ""));
        assertEquals(name, watched, calls.subList(seen, calls.size()).contains("nativeCheckDelayedOnVideoAdWatch()"));
        assertEquals(name, expected.contains("nativeOnVideoAdReward(" + name + ")"), prefs.getBoolean("DelayedVideoReward", false));
        // Removing both records after reading them keeps one network's records out of the next
        // check.
        prefs.edit().remove("DelayedOnVideoAdWatch").remove("DelayedVideoReward").commit();
        // Moving the mark to the end means the next check sees only calls made after this one.
        seen = calls.size();
    }
}

/*
 * Runs the engine's Facebook jobs through SylarixFacebook and checks the callbacks the engine
 * receives, read from Engine.calls(). Tests steer the Facebook classes through static fields such
 * as LoginManager.nextUser, GraphRequest.responder, AppInviteDialog.nextInviteSent and
 * AppLinkData.deferred; after each test closeGame clears the login user and the Graph responder,
 * logs out and destroys the game. The engine() helper idles the main looper and pumps two frames
 * before the calls are read. validations() also polls, because purchase validation comes from a
 * sender thread.
 */
package com.sylarix.township.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.AppInviteDialog;
import com.sylarix.lib.Sylarix;
import com.sylarix.lib.SylarixActivity;
import com.sylarix.lib.SylarixBilling;
import com.sylarix.lib.SylarixFacebook;
import com.sylarix.township.PlayStoreInstall;

import engine.Engine;
import engine.FramePump;
import engine.Start;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSystemClock;

/** The engine's Facebook jobs: engine → SylarixFacebook → Facebook → SDK stand-in → engine callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlayStoreInstall.class)   // a store install: tracking (app events, validation) is allowed
public class FacebookTest {
    private SylarixActivity game;
    /**
     * Each Graph request as "METHOD key limit", in order, filled by the responder that graph()
     * installs; it shows which pages were asked for and with what page size.
     */
    private final List<String> asked = new ArrayList<>();

    private void start() throws Exception {
        game = (SylarixActivity) Start.follow(Start.launch(Intent.CATEGORY_LAUNCHER));
        FramePump.pump(game, 2);
    }

    /** The Graph API answers from the given paths (og id lookups by their "id" parameter). */
    private void graph(Map<String, String> answers) {
        // An empty path means an og id lookup, keyed by its id parameter; a key with no answer
        // returns null, which the tests use as a failed request.
        GraphRequest.responder = (path, request) -> {
            String key = path.isEmpty() ? request.getParameters().getString("id") : path;
            // A missing limit is recorded as an empty string, which gives entries such as "GET p2
            // ".
            asked.add(request.getHttpMethod() + " " + key + " " + request.getParameters().getString("limit", ""));
            String json = answers.get(key);
            try {
                return json != null ? new JSONObject(json) : null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
    }

    private void logIn() {
        // The next login completes as this profile; with no user set, a login is cancelled, as the
        // first test shows.
        LoginManager.nextUser = new Profile("42", "Ann", "Ann Lee");
        SylarixFacebook.login();
        // Idling runs the login's posted work before the caller goes on.
        Start.idle();
    }

    private List<String> engine() {
        Start.idle();
        // Two frames after idling, as in start(), before the recorded calls are read.
        FramePump.pump(game, 2);
        return Engine.calls();
    }

    /** The engine's validation calls, once the purchase sender thread has made the given number. */
    private List<String> validations(int count) throws InterruptedException {
        List<String> found = new ArrayList<>();
        // The first pass always runs; after that it retries every 20 ms, at most 250 passes (about
        // 5 s), until count calls are found. With count 0 it stops after one pass, which checks
        // that no new validation has appeared.
        for (int i = 0; i < 250 && (i == 0 || found.size() < count); i++) {
            if (i > 0) Thread.sleep(20);
            // Rebuilt from all engine calls on every pass, so it holds the total so far rather
            // than only new calls.
            found.clear();
            for (String call : engine()) if (call.startsWith("nativeTrackPurchaseGoogle")) found.add(call);
        }
        return found;
    }

    private void resumeAfter(Duration away) {
        // Moving the clock first makes the resume come after the given time away, which the
        // five-minute resend depends on.
        ShadowSystemClock.advanceBy(away);
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(game);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(game);
    }

    @After
    public void closeGame() {
        LoginManager.nextUser = null;
        GraphRequest.responder = null;
        LoginManager.getInstance().logOut();
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(game);
    }

    @Test
    public void loginAsksReadThenPublishPermissionsAndLogoutEndsTheSession() throws Exception {
        start();
        SylarixFacebook.login();   // nobody signs in: cancelled
        Start.idle();
        // opening() is false, so the cancelled attempt has ended.
        assertFalse(SylarixFacebook.opening());
        assertFalse(engine().contains("nativeStatusCallback(true)"));

        logIn();
        assertTrue(engine().containsAll(List.of("nativeRequestUserCallback(true)", "nativeStatusCallback(true)")));
        assertTrue(SylarixFacebook.loggedIn() && SylarixFacebook.canReadFriends() && SylarixFacebook.hasPublishPermissions());
        assertEquals("42", SylarixFacebook.getUserId());
        assertEquals("Ann", SylarixFacebook.getUsername());
        assertFalse(SylarixFacebook.getToken().isEmpty());

        SylarixFacebook.logout();
        assertTrue(engine().contains("nativeStatusCallback(false)"));
        assertFalse(SylarixFacebook.loggedIn());
        assertEquals("", SylarixFacebook.getToken());

        // Replaces the session with a token that holds read permissions only.
        AccessToken.setCurrentAccessToken(new AccessToken("t", "42", List.of("public_profile", "user_friends")));
        assertFalse(SylarixFacebook.hasPublishPermissions());   // a kept session with read permissions only
        // Asks for publish permissions alone; after idling they have been added to the session.
        SylarixFacebook.getPublishPermission();
        Start.idle();
        assertTrue(SylarixFacebook.hasPublishPermissions());
    }

    @Test
    public void friendsComePagedUntilTheLimitAndAnErrorEndsTheList() throws Exception {
        start();
        logIn();
        String page1 = "{\"data\":[{\"id\":\"1\"},{\"id\":\"2\"}],\"paging\":{\"next\":\"p2\"}}";
        String page2 = "{\"data\":[{\"id\":\"3\"},{\"id\":\"4\"}],\"paging\":{\"next\":\"p3\"}}";
        graph(Map.of("me/friends", page1, "p2", page2));
        // A limit of 3 asks pages of 4 (limit + 1). After page 1 (2 friends) p2 is fetched; after
        // page 2 (4 friends) p3 is never asked. The callback flags change from (true, false) on
        // page 1 to (false, true) on page 2.
        SylarixFacebook.requestFriends(3);
        assertEquals(List.of("nativeRequestFriendsCallback(true, true, false, " + page1 + ")",
                "nativeRequestFriendsCallback(true, false, true, " + page2 + ")"), friendCalls());
        assertEquals(List.of("GET me/friends 4", "GET p2 "), asked);   // page size limit + 1; p3 not asked

        asked.clear();
        graph(Map.of());   // a failing page ends the list
        SylarixFacebook.requestFriends(500);   // the page size is capped at 100
        // Index 2 because the two earlier callbacks are still in Engine.calls(); the failed first
        // page reports false and an empty {} list.
        assertEquals("nativeRequestFriendsCallback(false, true, true, {})", friendCalls().get(2));
        assertEquals(List.of("GET me/friends 100"), asked);
    }

    private List<String> friendCalls() {
        List<String> found = new ArrayList<>();
        // Filtered from every engine call so far, so callbacks from earlier requests stay in the
        // list.
        for (String call : engine()) if (call.startsWith("nativeRequestFriendsCallback")) found.add(call);
        return found;
    }

    @Test
    public void appInviteSentReachesTheEngine() throws Exception {
        start();
        // Makes the next invite dialog report the invite as sent.
        AppInviteDialog.nextInviteSent = true;
        SylarixFacebook.request("city7", "game9", "menu");
        assertTrue(engine().contains("nativeInvitedFbFriends()"));
        // The app link carries the sender and game id given to request, plus platform=gplay.
        assertEquals("https://links.example/township_ios/og1.php?sender=city7&gameId=game9&platform=gplay",
                AppInviteDialog.shown.get(0).getApplinkUrl());
    }

    @Test
    public void wallPostGoesToTheFeedWithPublishPermission() throws Exception {
        start();
        Bundle[] posted = new Bundle[1];
        // Captures the parameters of a POST to me/feed and answers every Graph request with an
        // empty object.
        GraphRequest.responder = (path, request) -> {
            if (path.equals("me/feed") && request.getHttpMethod().name().equals("POST")) posted[0] = request.getParameters();
            return new JSONObject();
        };
        logIn();
        // The wall post is a JSON array of JSON strings, each a key/value object; the message key
        // becomes the feed post's message parameter.
        SylarixFacebook.postOnWall("[\"{\\\"key\\\":\\\"message\\\",\\\"value\\\":\\\"My town\\\"}\"]");
        Start.idle();
        assertEquals("My town", posted[0].getString("message"));
    }

    @Test
    public void cityLikesBatchResolvesTheObjectIdAndFailsWholeWithoutIt() throws Exception {
        start();
        logIn();
        // The id lookup is keyed by the city URL; 777 is the og id the likes requests are keyed
        // on.
        graph(Map.of("https://city/5", "{\"og_object\":{\"id\":\"777\"}}",
                "777/likes", "{\"summary\":{\"total_count\":3}}",
                "me/og.likes/777", "{\"data\":[{\"id\":\"9\"}]}",
                "me/og.likes", "{\"data\":[]}"));
        // All three requests share batch id 1; the second argument of the other two (2 and 3)
        // comes back in their callbacks.
        SylarixFacebook.addLikesOpenGraphIdRequest(1, "https://city/5", "og");
        SylarixFacebook.addCityLikesRequest(1, 2, "og");
        SylarixFacebook.addMyLikedCitiesRequest(1, 3, "og");
        SylarixFacebook.executeLikesBatchRequest();
        // A request outside the batch, answered from me/og.likes.
        SylarixFacebook.getAllLikes();
        assertTrue(engine().containsAll(List.of("nativeRequestLikesOpenGraphIdCallback(1, true)",
                "nativeRequestCityLikesCallback(1, 2, true, {\"summary\":{\"total_count\":3}})",
                "nativeRequestMyLikedCitiesCallback(1, 3, true, {\"data\":[{\"id\":\"9\"}]})",
                "nativeGetAllLikesCallback(true, {\"data\":[]})")));

        SylarixFacebook.addLikesOpenGraphIdRequest(4, "https://city/unknown", "og");   // a new batch
        SylarixFacebook.addCityLikesRequest(4, 5, "og");
        SylarixFacebook.addMyLikedCitiesRequest(4, 6, "og");
        // The URL has no answer, so the id lookup fails, and both requests that depend on it fail
        // with it, each with an empty result.
        SylarixFacebook.executeLikesBatchRequest();
        assertTrue(engine().containsAll(List.of("nativeRequestLikesOpenGraphIdCallback(4, false)",
                "nativeRequestCityLikesCallback(4, 5, false, )", "nativeRequestMyLikedCitiesCallback(4, 6, false, )")));
    }

    @Test
    public void appEventsReachTheLogger() throws Exception {
        start();
        // With validation off, logIAP is checked only for the app event it logs.
        Sylarix.getPreferences().edit().putBoolean("_FacebookIapValidation_", false).apply();
        AppEventsLogger.loggedEvents.clear();
        SylarixFacebook.logEventAchievedLevel(12);
        SylarixFacebook.logEventAchievement("builder");
        SylarixFacebook.logEvent("quest_done");
        SylarixFacebook.fbLogEventLogin();
        SylarixFacebook.logEventInitiatedCheckout();
        SylarixFacebook.logIAP(new SylarixBilling.PurchaseDetails("tcash1", "", "GPA.1"));
        List<String> events = new ArrayList<>();
        for (Bundle event : AppEventsLogger.loggedEvents) events.add(event.getString("_eventName"));
        // Named standard events for the helper calls, and the custom name as given for logEvent.
        assertEquals(List.of("fb_mobile_level_achieved", "fb_mobile_achievement_unlocked", "quest_done",
                "fb_mobile_complete_registration", "fb_mobile_initiated_checkout", "fb_mobile_purchase"), events);
        assertEquals(12, AppEventsLogger.loggedEvents.get(0).getInt("fb_level"));
        assertEquals("builder", AppEventsLogger.loggedEvents.get(1).getString("fb_description"));
        // A delta of 0 means the value must be exactly 1.99.
        assertEquals(1.99, AppEventsLogger.loggedEvents.get(5).getDouble("_valueToSum"), 0);
        assertEquals("USD", AppEventsLogger.loggedEvents.get(5).getString("fb_currency"));
    }

    @Test
    public void purchaseIsSentForValidationAndResentEveryFiveMinutesUntilTheEngineDeletesIt() throws Exception {
        start();
        // apply() writes to disk in the background, but the preferences in memory are updated at
        // once.
        Sylarix.getPreferences().edit().putBoolean("_FacebookIapValidation_", true).apply();
        String receipt = "{\"orderId\":\"GPA.2\"}";
        SylarixFacebook.logIAP(new SylarixBilling.PurchaseDetails("tcash2", "", "GPA.2").addStore("google").addReceipt(receipt));
        // The call comes from the sender thread, so it is polled for.
        String call = validations(1).get(0);
        assertTrue(call, call.endsWith(", " + receipt + ")"));
        // The call reads nativeTrackPurchaseGoogle(params, receipt): cutting the prefix, the
        // receipt and the three characters ", " and ")" leaves the params JSON.
        JSONObject params = new JSONObject(call.substring("nativeTrackPurchaseGoogle(".length(), call.length() - receipt.length() - 3));
        assertEquals("google", params.getString("service"));
        assertEquals("the manifest's app id", "123456789012345", params.getString("appid"));
        assertEquals("tcash2", params.getString("prodId"));
        assertTrue("no limit on event data: tracking enabled", params.getBoolean("application_tracking_enabled"));
        assertEquals(4.99, params.getJSONArray("events").getJSONObject(0).getDouble("_valueToSum"), 0);
        // The purchase stays queued in the FacebookEvents preference until the engine deletes it.
        assertTrue(Sylarix.getPreferences().getString("FacebookEvents", "").contains("GPA.2"));

        resumeAfter(Duration.ofMinutes(1));   // too soon
        // One minute away is too soon, but the next resume, five minutes later, sends the second
        // validation call.
        resumeAfter(Duration.ofMinutes(5));
        assertEquals(2, validations(2).size());

        SylarixFacebook.deletePendingEvent(receipt);
        assertEquals("[]", Sylarix.getPreferences().getString("FacebookEvents", ""));
        // Once the entry is deleted, even six minutes away brings no new call, so the count stays
        // at 2.
        resumeAfter(Duration.ofMinutes(6));
        assertEquals(2, validations(0).size());

        // a receipt that is no JSON object can't be validated: dropped from the queue unsent
        SylarixFacebook.logIAP(new SylarixBilling.PurchaseDetails("tcash2", "", "GPA.3").addStore("google").addReceipt("GPA.3"));
        // Polls at most 250 × 20 ms for the queue to be empty again.
        for (int i = 0; i < 250 && !Sylarix.getPreferences().getString("FacebookEvents", "").equals("[]"); i++) Thread.sleep(20);
        assertEquals("[]", Sylarix.getPreferences().getString("FacebookEvents", ""));
        // Still 2: the dropped receipt never reached the engine.
        assertEquals(2, validations(0).size());
    }

    @Test
    public void deferredAppLinkGoesToTheUrlHandler() throws Exception {
        Bundle arguments = new Bundle();
        // The engine should get this APPLINK_NATIVE_URL argument, not the link's target URL.
        arguments.putString("com.facebook.platform.APPLINK_NATIVE_URL", "township://city/5");
        // Set before start() so the deferred link is waiting when the game launches.
        AppLinkData.deferred = new AppLinkData(Uri.parse("https://fb.example/target"), arguments);
        start();
        assertTrue(engine().contains("nativeHandleOpenUrl(township://city/5)"));
    }
}

/*
 * Adapts the game's event-tracker and lifecycle interfaces to the Tune SDK. It keeps one wrapper
 * instance and the SDK handle in static fields. init creates both once. Each tracking call wraps
 * its measurement in a Runnable, and runOrQueue either runs it at once or holds it in a list until
 * onInitialized sees a user id plus at least one device id. The id setters and setUserId store
 * their value and then retry onInitialized, which flushes the held events in order. The static
 * disable switch turns the entry points into no-ops, and getInstance returns null while it is off.
 */
package com.sylarix.township.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylarix.lib.IEventTracker;
import com.sylarix.lib.LifeCycleActivity;
import com.sylarix.lib.Log;
import com.sylarix.lib.Sylarix;
import com.sylarix.lib.SylarixBilling;
import com.sylarix.lib.UrlHandler;
import com.tune.Tune;
import com.tune.TuneDeeplinkListener;
import com.tune.TuneEncryption;
import com.tune.TuneEvent;
import com.tune.TuneEventItem;
import com.tune.TuneListener;
import com.tune.ma.configuration.TuneConfiguration;

import java.util.ArrayList;

import org.json.JSONObject;

public class TuneWrapper implements IEventTracker, LifeCycleActivity.ILifecycleCallbacks {
    private final static String TAG = "TuneWrapper";

    /**
     * Created by init. Every static setter checks it, together with tune, before use, and throws
     * IllegalStateException if either is still null.
     */
    private volatile static TuneWrapper wrapper = null;
    private volatile static Tune tune = null;
    /**
     * Once disable clears this, nothing sets it back, so later init calls return the current
     * wrapper (possibly null) and tracking calls drop their events silently.
     */
    private volatile static boolean isEnabled = true;
    private volatile static boolean debugMode = false;
    /**
     * The user id and the three device ids below are the inputs onInitialized checks before it
     * lets queued events through.
     */
    private volatile static String userId;
    private static String androidId;
    private static String gaid;
    private static String faid;
    /**
     * Queued Runnables read gameLang and cityId when they run, not when they are queued, so events
     * flushed later carry the values current at flush time.
     */
    private static String gameLang = "";
    private static String cityId = "";
    /**
     * Flipped only inside onInitialized. It is read and written under the instance monitor through
     * the synchronized methods.
     */
    private boolean isInitialized = false;
    /**
     * Kept in FIFO order, except that session measurements are inserted at the front (see
     * runOrQueue).
     */
    private ArrayList<Runnable> eventQueue = new ArrayList<>();
    private final static String SDK_NAME = "Tune";
    private long mLastMeasureSessionTime = 0;
    /**
     * Minimum gap, in milliseconds, between two scheduled session measurements in
     * onActivityResumed.
     */
    private final static long DELTA_MEASURE_SESSION = 60*1000;

    public static TuneWrapper init(Context c, String advertiserId, String conversionKey, boolean debug) {
        // If the wrapper was disabled before the first init, this returns null.
        if (!isEnabled) return wrapper;

        // Later calls return the existing wrapper and ignore their new arguments, including the
        // debug flag.
        if (wrapper == null) {
            wrapper = new TuneWrapper();

            Log.d(TAG, "Initialization");

            // Must be set before registerEventListener, which returns early unless debugMode is
            // true.
            debugMode = debug;

            final TuneConfiguration configuration = new TuneConfiguration();
            configuration.setShouldAutoCollectDeviceLocation(false);
            configuration.setDebugLoggingOn(debugMode);

            tune = Tune.init(c, advertiserId, conversionKey, false, configuration);

            wrapper.registerEventListener();
        }

        return wrapper;
    }

    public static TuneWrapper getInstance() {
        if (!isEnabled) return null;

        // Both handles are set together in init, so either being null means init has not run.
        if (tune == null || wrapper == null) {
            throw new IllegalStateException("TuneWrapper is not initialized");
        }

        return wrapper;
    }

    private static boolean nullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Readiness requires a non-empty userId and at least one non-empty device id. For example,
     * userId "u1" with only gaid set is ready, while gaid alone without a user id keeps waiting.
     * Each id setter calls this again until the condition holds.
     */
    private synchronized void onInitialized() {
        if (isInitialized) {
            debugLog("Already initialized, skipped");
            return;
        }

        if (nullOrEmpty(userId) ||
                (nullOrEmpty(androidId) && nullOrEmpty(gaid) && nullOrEmpty(faid))) {
            debugLog("Not ready for init, waiting for ids. Already have: " +
                    "uid=" + !nullOrEmpty(userId) +
                    ", aid=" + !nullOrEmpty(androidId) +
                    ", gaid=" + !nullOrEmpty(gaid) +
                    ", faid=" + !nullOrEmpty(faid) );
            return;
        }

        if (debugMode) {
            Sylarix.showDebugToast("Tune is initialized");
        }
        // Set before the flush, so any Runnable that reaches runOrQueue during the flush runs
        // directly instead of being appended to the list being drained.
        isInitialized = true;

        Log.d(TAG, "Initialized, flushing " + eventQueue.size() + " events");

        // Removing from index 0 replays events in the order they were queued.
        while (!eventQueue.isEmpty()) {
            Runnable e = eventQueue.remove(0);
            e.run();
        }
    }

    /**
     * Stays silent until init has created the SDK and enabled debug mode.
     */
    private static void debugLog(String message) {
        if (tune != null && debugMode) {
            Log.d(TAG, message);
        }
    }

    /**
     * Attaches a listener that only logs SDK callbacks, so it is installed only in debug mode.
     */
    private void registerEventListener() {
        if (!isEnabled) return;
        if (tune == null) return;
        if (!debugMode) return;

        debugLog("registerEventListener");

        tune.setListener(new TuneListener() {
            @Override
            public void didFailWithError(JSONObject error) {
                Log.w(TAG, "didFailWithError " + error);
            }

            @Override
            public void enqueuedActionWithRefId(String refId) {
                Log.d(TAG, "enqueuedActionWithRefId " + refId);
            }

            @Override
            public void enqueuedRequest(String url, JSONObject postBody) {
                Log.d(TAG, "enqueuedRequest url=" + url + " payload=" + postBody);
                try {
                    if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        // Only URLs with a data query parameter are decrypted. The decryption uses
                        // the SDK's conversion key, and the result goes only to a debug-only log.
                        String data = uri.getQueryParameter("data");
                        if (data != null) {
                            TuneEncryption tuneEncryption = new TuneEncryption(
                                    tune.getTuneParams().getConversionKey(), "heF9BATUfWuISyO8"
                            );
                            String decrypted = new String(tuneEncryption.decrypt(data));
                            Log.debugOnly(TAG, "Decrypted data=" + decrypted);
                        }
                    }
                } catch (Throwable e) {
                    Log.debugOnly(TAG, "Can't decrypt: " + e);
                }
            }

            @Override
            public void didSucceedWithData(JSONObject data) {
                Log.d(TAG, "didSucceedWithData " + data);
            }
        });
    }

    /**
     * If initialization is done, the Runnable runs now on the caller's thread. Otherwise it is
     * held until onInitialized flushes. Passing front=true puts it ahead of everything already
     * waiting.
     */
    private synchronized void runOrQueue(final Runnable runnable, boolean front) {
        if (!isEnabled) return;

        if (isInitialized) {
            runnable.run();
        } else {
            if (front) {
                eventQueue.add(0, runnable);
            } else {
                eventQueue.add(runnable);
            }
        }
    }

    public static void setAndroidId(String id) {
        if (!isEnabled) return;
        if (tune == null || wrapper == null)
            throw new IllegalStateException("TuneWrapper is not initialized");

        // Each id setter follows the same order: hand the value to the SDK, record it locally for
        // the readiness check, then retry onInitialized.
        debugLog("setAid " + id);

        tune.setAndroidId(id);
        androidId = id;
        wrapper.onInitialized();
    }

    public static void setGoogleAdvertisingId(String id, boolean enabled) {
        if (!isEnabled) return;
        if (tune == null || wrapper == null)
            throw new IllegalStateException("TuneWrapper is not initialized");

        debugLog("setGaid " + id + " lat=" + enabled);

        // The boolean is passed through to the SDK unchanged. The log labels it lat.
        tune.setGoogleAdvertisingId(id, enabled);
        gaid = id;
        wrapper.onInitialized();
    }

    public static void setFireAdvertisingId(String id, boolean enabled) {
        if (!isEnabled) return;
        if (tune == null || wrapper == null)
            throw new IllegalStateException("TuneWrapper is not initialized");

        debugLog("setFaid " + id + " lat=" + enabled);

        tune.setFireAdvertisingId(id, enabled);
        faid = id;
        wrapper.onInitialized();
    }

    public static void disable() {
        isEnabled = false;
        Log.d(TAG, "disabled");
    }

    @Override
    public String getSdkName() {
        return SDK_NAME;
    }

    @Override
    public void disableTracking() {
        disable();
    }

    @Override
    public void setUserId(String uid) {
        if (!isEnabled) return;
        if (tune == null || wrapper == null)
            throw new IllegalStateException("TuneWrapper is not initialized");

        // An empty or unchanged uid returns early, so the SDK is not updated again and
        // onInitialized is not retried for a repeated value.
        if (TextUtils.isEmpty(uid) || uid.equals(userId)) return;

        // Logs old and new values. The old one is null on the first call.
        debugLog("setUid " + userId + "->" + uid);

        userId = uid;
        tune.setUserId(userId);
        wrapper.onInitialized();
    }

    @Override
    public void setGameLang(String lang) {
        // Unlike the id setters, this needs no init. It only stores the value that later events
        // read.
        if (!isEnabled) return;
        debugLog("setGameLang " + gameLang + "->" + lang);
        gameLang = lang;
    }

    @Override
    public void setCityId(String city) {
        if (!isEnabled) return;
        debugLog("setCityId " + cityId + "->" + city);
        cityId = city;
    }

    @Override
    public void trackTutorialComplete() {
        trackCustomEvent("TutorialFinished");
    }

    @Override
    public void trackReturningUser() {
        trackCustomEvent("returningUser");
    }

    @Override
    public void trackInviteAccepted(final String fbid) {
        // The Facebook id becomes the single event item's name. The event has no language or city
        // attributes.
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                debugLog("measure FbInviteAccepted: " + fbid);

                ArrayList<TuneEventItem> items = new ArrayList<>();
                items.add(new TuneEventItem(fbid));

                TuneEvent event = new TuneEvent("FbInviteAccepted")
                        .withEventItems(items);

                tune.measureEvent(event);
            }
        }, false);
    }

    @Override
    public void trackCustomEvent(final String event, final String json) {}

    /**
     * Several tracking methods route here by building a name, such as trackLevel(12) producing
     * "Level12". Language goes in content id and city in attribute5.
     */
    @Override
    public void trackCustomEvent(final String event) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                debugLog("measure " + event);

                TuneEvent tuneEvent = new TuneEvent(event)
                        .withContentId(gameLang)
                        .withAttribute5(cityId);

                tune.measureEvent(tuneEvent);
            }
        }, false);
    }

    @Override
    public void trackLevel(int value) {
        trackCustomEvent("Level" + value);
    }

    @Override
    public void trackAchievement(final String id, int value) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                debugLog("AchievementUnlocked");

                TuneEvent tuneEvent = new TuneEvent("AchievementUnlocked")
                        .withContentId(gameLang)
                        .withAttribute1(id)
                        .withAttribute5(cityId);

                tune.measureEvent(tuneEvent);
            }
        }, false);
    }

    @Override
    public void trackCrosspromoEvent(final String event, final int progress, final String source, final String user) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                debugLog("measure " + event);

                // Attributes 2 to 4 carry source, user and progress. The progress integer is
                // stringified, so progress 3 is sent as "3".
                TuneEvent tuneEvent = new TuneEvent(event)
                        .withContentId(gameLang)
                        .withAttribute2(source)
                        .withAttribute3(user)
                        .withAttribute4(Integer.toString(progress))
                        .withAttribute5(cityId);

                tune.measureEvent(tuneEvent);
            }
        }, false);
    }

    @Override
    public void trackVideoAd(boolean finished, String placement, String zone, String ad) {}

    @Override
    public void trackZooRestored() {
        trackCustomEvent("ZooRestored");
    }

    @Override
    public void trackIapSum(int sum) {
        // The amount is folded into the event name, so trackIapSum(500) sends "IAPSum_500".
        trackCustomEvent("IAPSum_" + sum);
    }

    @Override
    public void trackIap(SylarixBilling.PurchaseDetails purchase) {
        // With null purchase data and signature, no receipt is attached to the event.
        trackIap(purchase, null, null);
    }

    @Override
    public void trackIap(final SylarixBilling.PurchaseDetails purchase, final String purchaseData, final String signature) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                try {
                    String name = "purchase";

                    debugLog("trackIap");

                    // The payload must be JSON containing product_id. Otherwise the exception is
                    // caught below, logged, and the purchase is not measured.
                    final String json_data = purchase.getPayload();
                    final JSONObject json = new JSONObject(json_data);
                    final String product_id = json.getString("product_id");

                    // The price is looked up by SKU. Quantity is 1, so unit price, item revenue
                    // and event revenue are all that same price.
                    final Iap.CurrencyPrice priceData = Settings.iap.getCurrencyPrice(purchase.getSku());
                    final ArrayList<TuneEventItem> items = new ArrayList<>();
                    items.add(
                            new TuneEventItem(product_id)
                                    .withQuantity(1)
                                    .withUnitPrice(priceData.getPrice())
                                    .withRevenue(priceData.getPrice())
                    );

                    TuneEvent event = new TuneEvent(name)
                            .withEventItems(items)
                            .withRevenue(priceData.getPrice())
                            .withAdvertiserRefId(purchase.getOrderId())
                            .withCurrencyCode(priceData.getCurrencyCode())
                            .withContentId(gameLang)
                            .withAttribute5(cityId);

                    // A receipt is attached only when both purchase data and signature are
                    // present.
                    if( (purchaseData != null) && (signature != null) ) {
                        event = event.withReceipt(purchaseData, signature);
                    }

                    tune.measureEvent(event);

                    // Store type 1 triggers a second event after the revenue-bearing one.
                    int storeType = Sylarix.getStoreType();
                    if (storeType == 1) {
                        // Additionally track a zero-revenue "purchase2" event
                        SharedPreferences prefs = Sylarix.getPreferences();
                        // Both the second event and its parts are controlled by stored
                        // preferences. A missing key means enabled, and a missing preferences
                        // object skips the event.
                        if (prefs != null && !prefs.getBoolean("MATPurchase_Purchase2Disabled", false)) {
                            name = "purchase2";

                            String orderId = "";
                            // The order id is sent by default. When the flag is false, an empty
                            // ref id is sent instead.
                            if (prefs.getBoolean("MATPurchase_Purchase2_SendRefId", true))
                                orderId = purchase.getOrderId();

                            // The same item list is reused, so the item still carries the full
                            // price while the event-level revenue is zero.
                            event = new TuneEvent(name)
                                    .withEventItems(items)
                                    .withRevenue(0.)
                                    .withAdvertiserRefId(orderId)
                                    .withCurrencyCode(priceData.getCurrencyCode())
                                    .withContentId(gameLang)
                                    .withAttribute5(cityId);

                            if ((purchaseData != null) && (signature != null) && (prefs.getBoolean("MATPurchase_Purchase2_SendReceipt", true))) {
                                event = event.withReceipt(purchaseData, signature);
                            }

                            tune.measureEvent(event);
                        }
                    }

                } catch (Exception e) {
                    // Any failure in the sequence ends here. If it happens after the first
                    // measureEvent, the purchase event has already been sent.
                    Log.e(TAG, "Can't track event: " + e.getMessage());
                }
            }
        }, false);
    }

    @Override
    public void retrieveDeeplink(final Activity activity) {
        if (!isEnabled) return;
        if (tune == null || wrapper == null)
            throw new IllegalStateException("TuneWrapper is not initialized");

        debugLog("retrieveDeeplink");

        // Each call registers a new listener with the SDK. Only a non-empty deeplink is parsed and
        // passed to UrlHandler; failures are only logged in debug mode.
        tune.registerDeeplinkListener (new TuneDeeplinkListener() {
            @Override
            public void didReceiveDeeplink(String deeplink){
                if (deeplink != null && !deeplink.isEmpty()) {
                    debugLog("Received deeplink: " + deeplink);
                    Uri uri = Uri.parse(deeplink);
                    UrlHandler.handelDeeplinkUri(uri);
                }
            }
            @Override
            public void didFailDeeplink(String error){
                debugLog("Deeplink not found: " + error);
            }
        });
    }

    @Override
    public void onLauncherCreate(Activity activity) {
    }

    @Override
    public void onLauncherResume(Activity activity) {
        // Logs the state before the guards, so skipped calls are still visible in the log.
        Log.d(TAG, "setReferralSources isEnabled=" + isEnabled + " tune=" + (tune != null) + " act=" + (activity != null) );
        if (!isEnabled) return;
        if (tune == null || activity == null) return;

        // Hands the resumed launcher activity to the SDK for referral attribution.
        tune.setReferralSources(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The first resume always schedules, because the stored time starts at 0. For example,
        // with the last schedule at 50000 ms, a resume at 100000 ms is skipped because 50000+60000
        // is not below 100000; a resume at 120000 ms schedules again.
        long currentTime = System.currentTimeMillis();
        if (mLastMeasureSessionTime + DELTA_MEASURE_SESSION < currentTime) {
            // The timestamp is updated when the measurement is scheduled, not when it actually
            // runs, so a queued measurement still blocks another within the window.
            mLastMeasureSessionTime = currentTime;
            Log.d(TAG, "Scheduling measureSession event");

            // Queued at the front, so after initialization the session is measured before events
            // that were tracked earlier. Several queued sessions end up in reverse order.
            runOrQueue(new Runnable() {
                public void run() {
                    debugLog("measureSession: installRef=" + tune.getInstallReferrer() +
                             "; refSource=" + tune.getReferralSource() +
                             "; refURL=" + tune.getReferralUrl());

                    tune.measureSessionInternal();
                }
            }, true);
        } else {
            Log.d(TAG, "Skipping measureSession event, already scheduled in past ms " + DELTA_MEASURE_SESSION);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onLowMemory() {

    }
}

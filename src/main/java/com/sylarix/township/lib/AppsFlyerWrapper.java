/*
 * Forwards the game's analytics, push-token and purchase events to the AppsFlyer SDK through a
 * single wrapper instance. init stores the application, creates the instance and starts the SDK
 * with a dev key and a conversion listener that sends deferred deep links to UrlHandler. Each
 * tracking call is wrapped in a Runnable and held in a queue until setUserId receives the first
 * non-empty user id. That call sets the customer user id, starts tracking on the UI thread and
 * then runs the queued events in the order they arrived. init must run before getInstance,
 * setUserId or the subscribe methods, or they throw IllegalStateException; after disable() every
 * entry point returns without effect.
 */
package com.sylarix.township.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.appsflyer.AFExecutor;
import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerLib$2;
import com.appsflyer.AppsFlyerProperties;
import com.appsflyer.g$5;
import com.appsflyer.j;
import com.appsflyer.p;
import com.appsflyer.v;
import com.sylarix.lib.IEventTracker;
import com.sylarix.lib.IPushTokenReceiver;
import com.sylarix.lib.Log;
import com.sylarix.lib.Sylarix;
import com.sylarix.lib.SylarixBilling;
import com.sylarix.lib.UrlHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance exists, because the constructor is private and the instance is created only in
 * init; all SDK state is kept in static fields.
 */
public class AppsFlyerWrapper implements IEventTracker, IPushTokenReceiver
{
    private static final String SDK_NAME = "AppsFlyer";
    private static final String TAG = "AppsFlyerWrapper";
    /**
     * Singleton assigned once by init; it stays null if disable() runs before init.
     */
    private static volatile AppsFlyerWrapper wrapper = null;
    private static volatile AppsFlyerLib appsFlyer = null;
    private static volatile Context appContext = null;
    private static volatile Application appInstance = null;
    /**
     * Launch deep link saved by onLauncherCreate; startTracking's UI runnable applies it and then
     * clears it, so it is applied at most once.
     */
    private static volatile Uri referrer = null;
    /**
     * Cleared only by disable() and never set back to true, so disabling lasts for the rest of the
     * process.
     */
    private static volatile boolean isEnabled = true;
    /**
     * One-shot flag: startTracking resets it before taking the forced path, so only one tracking
     * start is forced per setting.
     */
    private static volatile boolean needForceStartTracking = false;
    /**
     * Set to true only in onInitialized and never reset, so the queue is flushed at most once; it
     * is read and written under the instance monitor in onInitialized and runOrQueue.
     */
    private static boolean initialized = false;

    /**
     * Last user id accepted by setUserId; onInitialized refuses to finish while it is empty.
     */
    private volatile String mUserId;
    private String mGcmId;
    private volatile String mStorePubKey;
    /**
     * Pending event runnables in arrival order, guarded by the instance monitor through the
     * synchronized methods.
     */
    private ArrayList<Runnable> mEventQueue = new ArrayList<>();
    private static final int MIN_TIME_BETWEEN_SESSIONS = 5;

    private AppsFlyerWrapper()
    {
    }

    /**
     * Writes a message only while isDebug() holds, so debug output follows the SDK's "shouldLog"
     * property.
     */
    private static void debugLog(String message)
    {
        if(isDebug()) {
            Log.d(TAG, message);
        }
    }

    public static void disable()
    {
        Log.d(TAG, "disabled");
        isEnabled = false;
    }

    /**
     * Builds a new listener on each call. Only install conversion data can trigger navigation, and
     * only when it holds a non-empty "af_dp" entry; the other callbacks just log.
     */
    private static AppsFlyerConversionListener getConversionListener()
    {
        return new AppsFlyerConversionListener() {
            public final void onInstallConversionDataLoaded(Map<String, String> data)
            {
                if(isDebug()) {
                    StringBuilder str = new StringBuilder();
                    for (String key : data.keySet())
                        str.append(key).append(": ").append(data.get(key)).append(",");
                    debugLog("got deferred deeplink with parameters: " + str);
                }
                // A missing or empty "af_dp" value ends the callback, so conversions without a
                // deep link are ignored.
                String deeplink = data.get("af_dp");
                if(TextUtils.isEmpty(deeplink))
                    return;
                debugLog("passing deeplink for processing "+deeplink);
                UrlHandler.handelDeeplinkUri(Uri.parse(deeplink));
            }

            public final void onInstallConversionFailure(String message)
            {
                debugLog("error getting conversion data: "+message);
            }

            public final void onAppOpenAttribution(Map<String, String> data)
            {
                if(isDebug()) {
                    StringBuilder str = new StringBuilder();
                    for (String key : data.keySet())
                        str.append(key).append(": ").append(data.get(key)).append(",");
                    debugLog("got deeplink with parameters: " + str);
                }
            }

            public final void onAttributionFailure(String message)
            {
                debugLog("error onAttributionFailure: "+message);
            }
        };
    }

    /**
     * Returns null once disabled, even after a successful init, so callers must null-check. It
     * throws when init has not run yet.
     */
    public static AppsFlyerWrapper getInstance()
    {
        if(!isEnabled)
            return null;

        if(appsFlyer == null || wrapper == null)
            throw new IllegalStateException("AppsFlyerWrapper is not initialized");

        return wrapper;
    }

    /**
     * Calling it again returns the existing wrapper without initializing again. If disable() ran
     * first, it returns null and the SDK is never started.
     */
    public static AppsFlyerWrapper init(Application app, String devkey, boolean debug)
    {
        if (!isEnabled || wrapper != null) {
            return wrapper;
        } else {
            appInstance = app;
            appContext = app.getApplicationContext();
            wrapper = new AppsFlyerWrapper();

            Log.d(TAG, "Initialization");
            appsFlyer = AppsFlyerLib.getInstance();

            AppsFlyerLib.setDebugLog(debug);
            AppsFlyerLib.setCollectIMEI$1385ff();
            appsFlyer.ˊˊ = false;
            // The conversion listener is registered only here, so deferred deep links reach
            // UrlHandler only when init has run.
            appsFlyer.init(devkey, getConversionListener(), appContext);
        }

        return wrapper;
    }

    /**
     * Matches only URIs whose authority is exactly "aflaunch"; a null URI or any other host is
     * rejected.
     */
    private boolean isAfDeeplink(Uri uri)
    {
        return uri != null && "aflaunch".equals(uri.getAuthority());
    }

    /**
     * Needs all three: tracking enabled, an SDK instance from init, and the "shouldLog" property,
     * which counts as true when unset.
     */
    private static boolean isDebug()
    {
        return isEnabled && appsFlyer != null && AppsFlyerProperties.getInstance().getBoolean("shouldLog", true);
    }

    /**
     * Shares the instance monitor with runOrQueue, so an event submitted while the queue is being
     * flushed waits until the flush ends. Queued events therefore keep their order, ahead of later
     * ones.
     */
    private synchronized void onInitialized()
    {
        if(initialized) {
            debugLog("Already initialized, skipped");
            return;
        }

        // Returns without setting the flag, so events keep queuing until setUserId supplies an id
        // and calls this again.
        if(TextUtils.isEmpty(mUserId)) {
            debugLog("Not ready for init, waiting for uid");
            return;
        }

        if(AppsFlyerProperties.getInstance().getBoolean("shouldLog", true)) {
            Sylarix.showDebugToast("AppsFlyer is initialized");
        }

        // init done, flush data
        initialized = true;
        Log.d(TAG, "Initialized, flushing "+mEventQueue.size()+" events");
        while(!mEventQueue.isEmpty())
            mEventQueue.remove(0).run();
    }

    /**
     * When tracking is disabled the runnable is dropped rather than queued. Once initialized, it
     * runs right away on the caller's thread.
     */
    private synchronized void runOrQueue(Runnable runnable)
    {
        if(!isEnabled)
            return;

        if(initialized) {
            runnable.run();
        } else {
            mEventQueue.add(runnable);
        }
    }

    /**
     * Posts the SDK session start to the UI thread of the current Sylarix activity. With no
     * activity, it only logs an error with a stack trace and starts nothing. setUserId still marks
     * the wrapper initialized afterwards, and later calls do not bring this method back.
     */
    private void startTracking()
    {
        if(!isEnabled)
            return;

        if(appsFlyer == null || wrapper == null)
            throw new IllegalStateException("AppsFlyerWrapper is not initialized");

        final Activity act = Sylarix.getActivity();
        if(act != null) {
            act.runOnUiThread(new Runnable() {
                public void run() {
                    // Any Throwable raised during the start is caught and logged here, so it never
                    // propagates out of the UI-thread runnable.
                    try {
                        AppsFlyerLib lib = appsFlyer;
                        Application application = appInstance;

                        // start the SDK tracking session for the application
                        if (!lib.ˌ) {
                            AFLogger.afWarnLog("ERROR: AppsFlyer SDK is not initialized! The API call 'startTracking(Application)' must be called after the 'init(String, AppsFlyerConversionListener)' API method, which should be called on the Application's onCreate.");
                        } else {
                            v.ˋ().ˎ("startTracking", new String[]{null});
                            AFLogger.afInfoLog(String.format("Starting AppsFlyer Tracking: (v%s.%s)", "4.8.9", "379"));
                            AFLogger.afInfoLog("Build Number: 379");
                            AppsFlyerProperties.getInstance().loadProperties(application.getApplicationContext());
                            boolean hasDevKey = true;
                            if (!TextUtils.isEmpty((CharSequence) null)) {
                                AppsFlyerProperties.getInstance().set("AppsFlyerKey", (String) null);
                                g$5.ˋ(null);
                            } else if (TextUtils.isEmpty(AppsFlyerProperties.getInstance().getString("AppsFlyerKey"))) {
                                AFLogger.afWarnLog("ERROR: AppsFlyer SDK is not initialized! You must provide AppsFlyer Dev-Key either in the 'init' API method (should be called on Application's onCreate),or in the startTracking API method (should be called on Activity's onCreate).");
                                hasDevKey = false;
                            }

                            // Lifecycle hooks are registered only when a dev key is stored under
                            // the "AppsFlyerKey" property; otherwise a warning is logged and this
                            // step is skipped.
                            if (hasDevKey) {
                                AppsFlyerProperties.getInstance().loadProperties(application.getApplicationContext());
                                if (Build.VERSION.SDK_INT >= 14) {
                                    if (Build.VERSION.SDK_INT >= 14 && lib.ˈ == null) {
                                        p.ˎ();
                                        lib.ˈ = new AppsFlyerLib$2(lib);
                                        p.ˏ().ˊ = lib.ˈ;
                                        if (Build.VERSION.SDK_INT >= 14) {
                                            application.registerActivityLifecycleCallbacks(p.ॱ);
                                        }
                                    }
                                } else {
                                    AFLogger.afInfoLog("SDK<14 call trackEvent manually");
                                    AFLogger.afInfoLog("onBecameForeground");
                                    AppsFlyerLib.ʼॱ.ʿ = System.currentTimeMillis();
                                    AppsFlyerLib.ʼॱ.ˋ(application, null, null);
                                    AFLogger.resetDeltaTime();
                                }
                            }
                        }

                        // The saved launch deep link is given to the current activity through
                        // ActivityTools and then cleared, so a later start does not apply it
                        // again.
                        if (referrer != null) {
                            ActivityTools.setActivityUri(act, referrer);
                            referrer = null;
                        }
                        // Resets the flag before use, then calls onActivityResumed with the
                        // current activity. This makes the SDK record a resume for the activity
                        // that is already in the foreground.
                        if(needForceStartTracking) {
                            needForceStartTracking = false;
                            debugLog("startTracking: forced");
                            p.ˎ().onActivityResumed(act);
                        } else {
                            debugLog("startTracking: normal");
                        }
                    } catch (Throwable error) {
                        Log.e(TAG, "Error while calling onActivityResumed "+error.getMessage());
                    }
                }
            });
        } else {
            Log.e(TAG, "Activity not ready in startTracking", new Throwable());
        }
    }

    /**
     * Sends the stored GCM id to the SDK's uninstall tracking; it does nothing when the id is null
     * or tracking is disabled.
     */
    private void subscribeForUninstall()
    {
        if(!isEnabled)
            return;

        if(appsFlyer == null)
            throw new IllegalStateException("AppsFlyerWrapper is not initialized");

        if(mGcmId != null)
            AppsFlyerLib.enableUninstallTracking(mGcmId);
    }

    /**
     * Registers a validation listener whose callbacks only write to the debug log. It is skipped
     * until a store public key has been set.
     */
    private void subscribeForValidation()
    {
        if(!isEnabled || mStorePubKey == null)
            return;

        if(appsFlyer == null || wrapper == null)
            throw new IllegalStateException("AppsFlyerWrapper is not initialized");

        AppsFlyerLib.registerValidatorListener$7193e346(new AppsFlyerInAppPurchaseValidatorListener()
        {
            public void onValidateInApp()
            {
                debugLog("Purchase validated successfully");
            }

            public void onValidateInAppFailure(String error)
            {
                debugLog("Validation failure: "+error);
            }
        });
    }

    /**
     * Calls the static disable(), so tracking stops for the whole process, not just for this
     * instance.
     */
    @Override
    public void disableTracking()
    {
        disable();
    }

    @Override
    public String getSdkName()
    {
        return SDK_NAME;
    }

    /**
     * Only records an "aflaunch" deep link from the launch intent. It does not check for init, so
     * it can run before the SDK is set up.
     */
    @Override
    public void onLauncherCreate(Activity act)
    {
        Log.d(TAG, "setReferralSources enabled="+isEnabled+" appsFlyer="+(appsFlyer != null)+" act="+(act != null));
        if (act == null)
            return;

        final Intent startIntent = act.getIntent();
        Uri intentUri = startIntent != null ? startIntent.getData() : null;
        if(isAfDeeplink(intentUri)) {
            referrer = intentUri;
        }
    }

    @Override
    public void onLauncherResume(Activity act)
    {
    }

    /**
     * Controlled by the "_AppsFlyerTrackUninstall_" preference, which defaults to true. If no
     * preferences are available the token is dropped; otherwise the update is queued like any
     * other event until initialization.
     */
    @Override
    public void onPushTokenReceived(final String token)
    {
        SharedPreferences prefs;
        if((prefs = Sylarix.getPreferences()) != null &&
            prefs.getBoolean("_AppsFlyerTrackUninstall_", true)) {
            runOrQueue(new Runnable() {
                public void run() {
                    debugLog("onTokenRefreshed");
                    AppsFlyerLib.updateServerUninstallToken(appContext, token);
                }
            });
        }
    }

    @Override
    public void retrieveDeeplink(Activity activity)
    {
    }

    @Override
    public void setCityId(String cityId)
    {
    }

    @Override
    public void setGameLang(String lang)
    {
    }

    /**
     * A null or empty id is stored but starts no subscription.
     */
    public void setGcmId(String gcmId)
    {
        mGcmId = gcmId;
        if(!TextUtils.isEmpty(mGcmId))
            subscribeForUninstall();
    }

    /**
     * Takes effect only if set before startTracking's UI runnable runs, which happens after the
     * first accepted setUserId.
     */
    public void setNeedForceStartTracking(boolean need)
    {
        needForceStartTracking = need;
    }

    /**
     * Besides registering the validator, a non-null key lets trackIap take the receipt-validation
     * path.
     */
    public void setStorePubKey(String key)
    {
        mStorePubKey = key;
        if(!TextUtils.isEmpty(mStorePubKey))
            subscribeForValidation();
    }

    @Override
    public void setUserId(String uid)
    {
        if(!isEnabled)
            return;

        if(appsFlyer == null || wrapper == null)
            throw new IllegalStateException("AppsFlyerWrapper is not initialized");

        // only react to user id changes
        if(TextUtils.isEmpty(uid) || uid.equals(mUserId)) {
            return;
        }

        debugLog("setUid "+mUserId+"->"+uid);
        mUserId = uid;
        AppsFlyerLib.setCustomerUserId(mUserId);
        // startTracking runs before onInitialized, so the session start is posted to the UI thread
        // before the queued events are replayed on this thread.
        if(!initialized) {
            startTracking();
            wrapper.onInitialized();
        }
    }

    @Override
    public void trackAchievement(final String name, final int quantity)
    {
        // Sends "af_achievement_unlocked" with the name as "af_description" and the count as
        // "af_quantity".
        runOrQueue(new Runnable() {
            public void run() {
                debugLog("trackAchievement");

                Map<String, Object> eventValue = new HashMap(4);
                eventValue.put("af_description", name);
                eventValue.put("af_quantity", quantity);
                appsFlyer.trackEvent(appContext, "af_achievement_unlocked", eventValue);
            }
        });
    }

    @Override
    public void trackCrosspromoEvent(String placement, int showNumber, String network, String result)
    {
    }

    @Override
    public void trackCustomEvent(final String eventName)
    {
        // Sends the event with no value map.
        runOrQueue(new Runnable() {
            public void run() {
                debugLog(eventName);
                appsFlyer.trackEvent(appContext, eventName, null);
            }
        });
    }

    @Override
    public void trackCustomEvent(final String eventName, final String jsonParams)
    {
        // Parsing happens when the runnable runs, so queued events are parsed at flush time.
        // Invalid JSON is logged and that event is not sent.
        runOrQueue(new Runnable() {
            public void run() {
                debugLog(eventName);
                try {
                    // Each top-level key is copied as it stands, so {"coins":5,"src":"shop"}
                    // becomes a map with coins=5 and src="shop"; nested objects stay JSON values.
                    JSONObject json = new JSONObject(jsonParams);
                    Map<String, Object> eventValue = new HashMap();
                    Iterator<String> it = json.keys();
                    while(it.hasNext()) {
                        String key = it.next();
                        eventValue.put(key, json.get(key));
                    }

                    appsFlyer.trackEvent(appContext, eventName, eventValue);
                } catch(JSONException exception) {
                    Log.e(TAG, "Can't parse json for event "+eventName+" "+exception.getMessage());
                }
            }
        });
    }

    @Override
    public void trackIap(SylarixBilling.PurchaseDetails purchase)
    {
        // With no receipt or signature, the full overload always takes the plain "af_purchase"
        // path.
        trackIap(purchase, null, null);
    }

    /**
     * The "_AppsFlyerTrackPurchaseDisabled_" preference is checked when the call is made, not when
     * a queued event is replayed.
     */
    @Override
    public void trackIap(final SylarixBilling.PurchaseDetails purchase, final String originalJson, final String signature)
    {
        SharedPreferences prefs;
        if((prefs = Sylarix.getPreferences()) != null &&
                prefs.getBoolean("_AppsFlyerTrackPurchaseDisabled_", false)) {
            Log.d(TAG, "trackIap disabled");
            return;
        }

        runOrQueue(new Runnable() {
            public void run() {
                try {
                    debugLog("trackIap");

                    // The payload must be JSON with "product_id" and "product_type". If either is
                    // missing, a JSONException is thrown, caught below, and the purchase is not
                    // reported.
                    String json_data = purchase.getPayload();
                    JSONObject jsonpayload = new JSONObject(json_data);
                    final String productId = jsonpayload.getString("product_id");
                    final String productType = jsonpayload.getString("product_type");
                    final Iap.CurrencyPrice price = Settings.iap.getCurrencyPrice(purchase.getSku());

                    SharedPreferences prefs = Sylarix.getPreferences();
                    // Receipt validation is used only when the receipt JSON, signature and store
                    // key are all non-null and "_AppsFlyerIAPValidation_" is not false; missing
                    // preferences count as enabled.
                    if(originalJson != null && signature != null && mStorePubKey != null
                            && (prefs == null || prefs.getBoolean("_AppsFlyerIAPValidation_", true))) {
                        // Unlike the plain path, every value here is a string: a price of 4.99
                        // becomes "4.99" and the quantity becomes "1".
                        HashMap<String, String> extra = new HashMap<>(10);

                        extra.put("af_revenue", String.valueOf(price.getPrice()));
                        extra.put("af_content_type", productType);
                        extra.put("af_content_id", productId);
                        extra.put("af_quantity", "1");
                        extra.put("af_currency", price.getCurrencyCode());
                        extra.put("af_receipt_id", purchase.getOrderId());

                        AppsFlyerLib lib = appsFlyer;
                        Context context = appContext;

                        String publicKey = mStorePubKey;
                        String dataSignature = signature;
                        String purchaseData = originalJson;
                        String priceValue = String.valueOf(price.getPrice());
                        String currency = price.getCurrencyCode();

                        // validate the purchase receipt and track it
                        v.ˋ().ˎ("validateAndTrackInAppPurchase", publicKey, dataSignature, purchaseData, priceValue, currency, extra.toString());
                        if (!lib.ˋᐝ) {
                            AFLogger.afInfoLog("Validate in app called with parameters: " + purchaseData + " " + priceValue + " " + currency);
                        }

                        if (publicKey != null && priceValue != null && dataSignature != null && currency != null && purchaseData != null) {
                            ScheduledThreadPoolExecutor executor = AFExecutor.getInstance().ˋ();
                            Intent intent;
                            if (context instanceof Activity) {
                                intent = ((Activity)context).getIntent();
                            } else {
                                intent = null;
                            }

                            // The validation work is scheduled on the executor from AFExecutor
                            // with a 10 millisecond delay, so it runs off the calling thread.
                            AppsFlyerLib.ॱ(executor, new j(context.getApplicationContext(), AppsFlyerProperties.getInstance().getString("AppsFlyerKey"), publicKey, dataSignature, purchaseData, priceValue, currency, extra, executor, intent), 10L, TimeUnit.MILLISECONDS);
                        } else if (AppsFlyerLib.ॱ != null) {
                            AppsFlyerLib.ॱ.onValidateInAppFailure("Please provide purchase parameters");
                        }
                    } else {
                        // Plain purchase event with numeric values, for example af_revenue 4.99
                        // and af_quantity 1.
                        Map<String, Object> eventValue = new HashMap(10);

                        eventValue.put("af_revenue", price.getPrice());
                        eventValue.put("af_content_type", productType);
                        eventValue.put("af_content_id", productId);
                        eventValue.put("af_quantity", 1);
                        eventValue.put("af_currency", price.getCurrencyCode());
                        eventValue.put("af_receipt_id", purchase.getOrderId());

                        appsFlyer.trackEvent(appContext, "af_purchase", eventValue);
                    }
                } catch(Exception error) {
                    Log.e(TAG, "Error while processing event: "+error.getMessage());
                }
            }
        });
    }

    @Override
    public void trackIapSum(final int sum)
    {
        // The total is reported as "af_quantity" under the custom event name "iap_sum".
        runOrQueue(new Runnable() {
            public void run() {
                debugLog("trackIapSum");

                Map<String, Object> eventValue = new HashMap(4);
                eventValue.put("af_quantity", sum);
                appsFlyer.trackEvent(appContext, "iap_sum", eventValue);
            }
        });
    }

    @Override
    public void trackInviteAccepted(final String gameId)
    {
        // Reports the game id under the "gameId" key as "FbInviteAccepted".
        runOrQueue(new Runnable() {
            public void run() {
                debugLog("FbInviteAccepted");

                Map<String, Object> eventValue = new HashMap(1);
                eventValue.put("gameId", gameId);
                appsFlyer.trackEvent(appContext, "FbInviteAccepted", eventValue);
            }
        });
    }

    @Override
    public void trackLevel(final int level)
    {
        // Reports the level number as "af_level" in "af_level_achieved".
        runOrQueue(new Runnable() {
            public void run() {
                debugLog("trackLevel");

                Map<String, Object> eventValue = new HashMap(4);
                eventValue.put("af_level", level);
                appsFlyer.trackEvent(appContext, "af_level_achieved", eventValue);
            }
        });
    }

    @Override
    public void trackReturningUser()
    {
    }

    @Override
    public void trackTutorialComplete()
    {
        // Always sends "af_success" as true, because only completion is reported.
        runOrQueue(new Runnable() {
            public void run() {
                debugLog("trackTutorialComplete");

                Map<String, Object> eventValue = new HashMap(4);
                eventValue.put("af_success", true);
                appsFlyer.trackEvent(appContext, "af_tutorial_completion", eventValue);
            }
        });
    }

    @Override
    public void trackVideoAd(final boolean isCross, final String placement, final String network, final String result)
    {
        // isCross selects the event name: "CrossPromoAd_Watched" when true, "Ad_Watched" when
        // false. The same three fields are sent for both.
        runOrQueue(new Runnable() {
            public void run() {
                String event = (isCross)?"CrossPromoAd_Watched":"Ad_Watched";
                debugLog(event);

                Map<String, Object> eventValue = new HashMap(4);
                eventValue.put("Placement", placement);
                eventValue.put("Network", network);
                eventValue.put("Result", result);
                appsFlyer.trackEvent(appContext, event, eventValue);
            }
        });
    }

    /**
     * Goes through trackCustomEvent, so it is queued and flushed like any other custom event.
     */
    @Override
    public void trackZooRestored()
    {
        trackCustomEvent("zoo_restored");
    }

}

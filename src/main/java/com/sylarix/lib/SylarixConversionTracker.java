/*
 * Fans conversion and analytics events out to every tracker held in a shared static map keyed by
 * each tracker's SDK name, or to one tracker picked by that name. Broadcast methods loop over all
 * map values. Targeted overloads take the name as their first argument and go through
 * getListenerByTag, which falls back to NULL_TRACKER when the name is unknown. addListener fills
 * the map and may run while broadcasts iterate. A separate check decides once whether the
 * installer permits tracking and caches the answer.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("WeakerAccess")
public class SylarixConversionTracker {
    /**
     * Read once at class load. It gates the debug logging below and decides whether NULL_TRACKER
     * is registered.
     */
    private static final boolean DEBUG = Sylarix.isDebugBuild();
    private static final String TAG = "SylarixConversionTracker";

    /**
     * Fallback target for targeted calls whose name has no registration, so they always have an
     * object to call.
     */
    private static final IEventTracker NULL_TRACKER;
    /**
     * Keyed by getSdkName() and shared by every static method here.
     */
    private static Map<String, IEventTracker> mListeners;

    static {
        // Initial capacity 5, load factor 0.8, concurrency level 1. ConcurrentHashMap lets the
        // broadcast loops iterate while addListener inserts without
        // ConcurrentModificationException. It rejects null keys and values.
        mListeners = new ConcurrentHashMap<String, IEventTracker>(5, .8f, 1);
        NULL_TRACKER = new NullConversionTracker(DEBUG);
        if (DEBUG) {
            // In debug builds NULL_TRACKER also receives every broadcast. Its name is then taken,
            // so addListener rejects any other tracker that reports the same name.
            mListeners.put(NULL_TRACKER.getSdkName(), NULL_TRACKER);
        }
    }

    /**
     * Registers the tracker under the name returned by
     * {@link IEventTracker#getSdkName()}, if {@code listener}
     * is not just a {@code null}
     * @param listener tracker to register
     */
    public static void addListener(IEventTracker listener) {
        if (listener == null) {
            Log.e(TAG, "listener can't be null");
            return;
        }
        final String ID = listener.getSdkName();
        if (ID == null) {
            Log.e(TAG, "listener tag can't be null");
            return;
        }
        // The first tracker registered under a name wins. Later ones are logged and dropped
        // instead of replacing it.
        if (mListeners.containsKey(ID)) {
            Log.e(TAG, "listener with tag <" + ID + "> already registered");
            return;
        }
        mListeners.put(ID, listener);
    }

    /**
     * disableTracking for all registered listeners
     */
    public static void disableTracking() {
        // Only trackers registered at the time of the call are disabled. A tracker added later
        // starts in its own default state.
        for (IEventTracker listener : mListeners.values()) {
            listener.disableTracking();
        }
    }

    /**
     * disableTracking for single listener registered under tag {@code ID}.
     * @param ID identifier of the tracker
     */
    public static void disableTracking(String ID) {
        getListenerByTag(ID).disableTracking();
    }

    /**
     * Never returns null, because an unknown name yields NULL_TRACKER. ID must not be null, since
     * ConcurrentHashMap.get throws NullPointerException on a null key.
     */
    private static IEventTracker getListenerByTag(final String ID) {
        IEventTracker result = mListeners.get(ID);
        if (result == null) {
            if (DEBUG) {
                Log.d(TAG, "No listener found for tag: " + ID);
            }
            result = NULL_TRACKER;
        }
        return result;
    }

    private static void logReferralSources(Activity act, String event) {
        // Does nothing outside debug builds or without an activity. Logs the calling package and
        // the launch intent's data URI, using an empty string when the intent or its data is
        // missing.
        if (DEBUG && act != null) {
            String dbg_referral_source = "";
            Intent intent = act.getIntent();
            if (intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    dbg_referral_source = data.toString();
                }
            }
            Log.d(TAG, "ReferralSources at " + event + ": " + "callingPkg=" +
                    act.getCallingPackage() + " ref=" + dbg_referral_source);
        }
    }

    /**
     * Each launcher lifecycle hook first logs referral data, then forwards the activity to every
     * tracker.
     */
    public static void onLauncherCreate(Activity act){
        logReferralSources(act, "create");
        for (IEventTracker listener : mListeners.values()) {
            listener.onLauncherCreate(act);
        }
    }

    public static void onLauncherResume(Activity act){
        logReferralSources(act, "resume");
        for (IEventTracker listener : mListeners.values()) {
            listener.onLauncherResume(act);
        }
    }

    public static void retrieveDeeplink(Activity act) {
        for (IEventTracker listener : mListeners.values()) {
            listener.retrieveDeeplink(act);
        }
    }

    public static void setCityId(String city_id) {
        for (IEventTracker listener : mListeners.values()) {
            listener.setCityId(city_id);
        }
    }

    public static void setGameLang(String lang) {
        for (IEventTracker listener : mListeners.values()) {
            listener.setGameLang(lang);
        }
    }

    public static void setUserId(String user_id) {
        for (IEventTracker listener : mListeners.values()) {
            listener.setUserId(user_id);
        }
    }

    public static void setUserId(String ID, String user_id) {
        getListenerByTag(ID).setUserId(user_id);
    }

    public static void trackAchievement(String achievement_id, int value) {
        for (IEventTracker listener : mListeners.values()) {
            listener.trackAchievement(achievement_id, value);
        }
    }

    public static void trackAchievement(String ID, String achievement_id, int value) {
        getListenerByTag(ID).trackAchievement(achievement_id, value);
    }

    public static void trackCrosspromoEvent(String action, int action_id, String game_id, String source_json) {
        for (IEventTracker listener : mListeners.values()) {
            listener.trackCrosspromoEvent(action, action_id, game_id, source_json);
        }
    }

    public static void trackCrosspromoEvent(String ID, String action, int action_id, String game_id, String source_json) {
        getListenerByTag(ID).trackCrosspromoEvent(action, action_id, game_id, source_json);
    }

    public static void trackCustomEvent(String track_event) {
        for (IEventTracker listener : mListeners.values()) {
            listener.trackCustomEvent(track_event);
        }
    }

    public static void trackCustomEvent(String ID, String track_event) {
        getListenerByTag(ID).trackCustomEvent(track_event);
    }

    /**
     * The variant with params exists only in targeted form, so broadcast custom events carry no
     * params.
     */
    public static void trackCustomEvent(String ID, String track_event, String params) {
        getListenerByTag(ID).trackCustomEvent(track_event, params);
    }

    public static void trackIap(SylarixBilling.PurchaseDetails purchase_isd) {
        for (IEventTracker listener : mListeners.values()) {
            listener.trackIap(purchase_isd);
        }
    }

    public static void trackIap(SylarixBilling.PurchaseDetails purchaseDetails, String product_id, String amount) {
        for (IEventTracker listener : mListeners.values()) {
            listener.trackIap(purchaseDetails, product_id, amount);
        }
    }

    public static void trackIapSum(int amount) {
        for (IEventTracker listener : mListeners.values()) {
            listener.trackIapSum(amount);
        }
    }

    public static void trackIapSum(String ID, int amount) {
        getListenerByTag(ID).trackIapSum(amount);
    }

    /**
     * Accepted invites and video ads have only targeted forms and reach a single tracker per call.
     */
    public static void trackInviteAccepted(String ID, String from_id) {
        getListenerByTag(ID).trackInviteAccepted(from_id);
    }

    public static void trackLevel(int level_id) {
        for (IEventTracker listener : mListeners.values()) {
            listener.trackLevel(level_id);
        }
    }

    public static void trackLevel(String ID, int level_id) {
        getListenerByTag(ID).trackLevel(level_id);
    }

    public static void trackReturningUser() {
        for (IEventTracker listener : mListeners.values()) {
            listener.trackReturningUser();
        }
    }

    public static void trackReturningUser(String ID) {
        getListenerByTag(ID).trackReturningUser();
    }

    public static void trackTutorialComplete() {
        for (IEventTracker listener : mListeners.values()) {
            listener.trackTutorialComplete();
        }
    }

    public static void trackTutorialComplete(String ID) {
        getListenerByTag(ID).trackTutorialComplete();
    }

    public static void trackVideoAd(String ID, boolean has_reward, String adsdk, String error_code, String ad_unit_id) {
        getListenerByTag(ID).trackVideoAd(has_reward, adsdk, error_code, ad_unit_id);
    }

    public static void trackZooRestored() {
        for (IEventTracker listener : mListeners.values()) {
            listener.trackZooRestored();
        }
    }

    public static void trackZooRestored(String ID) {
        getListenerByTag(ID).trackZooRestored();
    }



    /**
     * Tri-state cache: -1 means not yet checked, 0 denied, 1 allowed. volatile makes a stored
     * result visible to other threads.
     */
    private static volatile byte trackingCheckState = -1;

    /**
     * Check if Installer allows tracking
     * @return boolean
     */
    public static boolean trackingAllowedByInstaller() {
        // The check runs only while the state is -1. After that the cached result is returned even
        // if the preferences change.
        if (trackingCheckState < 0) {
            SharedPreferences preferences = Sylarix.getPreferences();
            // && binds tighter than ||, so this reads: a valid installer, or a debug build whose
            // preferences exist and whose _EnableTrackingDebug_ flag is true, with a missing key
            // counting as true. Example: a debug build with an invalid installer and no such key
            // stores 1. The same build with the key set to false stores 0.
            if (Sylarix.IsValidInstaller() || Sylarix.isDebugBuild() &&
                    preferences != null && preferences.getBoolean("_EnableTrackingDebug_", true))
            {
                trackingCheckState = 1;
            } else {
                trackingCheckState = 0;
            }
        }
        return trackingCheckState == 1;
    }
}

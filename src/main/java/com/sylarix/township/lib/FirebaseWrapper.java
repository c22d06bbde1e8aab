/*
 * Adapts the IEventTracker interface to Firebase Analytics through a process-wide singleton. init
 * creates the instance once, and setUserId supplies the user id. Tracking calls wrap each event in
 * a Runnable. Until a non-empty user id arrives, those Runnables wait in a queue; onInitialized
 * then replays them in order, and after that events are logged immediately. disable switches the
 * tracker off globally, and interface callbacks with empty bodies are ignored.
 */
package com.sylarix.township.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylarix.lib.IEventTracker;
import com.sylarix.lib.Log;
import com.sylarix.lib.Sylarix;
import com.sylarix.lib.SylarixBilling;

import java.util.ArrayList;

public class FirebaseWrapper implements IEventTracker {
    private static final String TAG = "FirebaseWrapper";
    private static final String SDK_NAME = "Firebase";

    private volatile static FirebaseWrapper wrapper = null;
    private volatile static FirebaseAnalytics firebaseAnalytics = null;
    private volatile static boolean isEnabled = true;
    /**
     * Written and read only inside the synchronized methods onInitialized and runOrQueue, which
     * lock the single instance.
     */
    private static boolean initialized = false;
    /**
     * Events waiting for the user id, kept in arrival order.
     */
    private ArrayList<Runnable> mEventQueue = new ArrayList<Runnable>();

    /**
     * Last user id passed on to Firebase; it is compared against new ids so repeated calls are
     * skipped.
     */
    private volatile String mUserId;

    private FirebaseWrapper() {
    }

    /**
     * Logs only when tracking is enabled, the analytics instance exists, and the build is a debug
     * build.
     */
    private void debugLog(String message) {
        if (isEnabled && firebaseAnalytics != null && Sylarix.isDebugBuild())
            Log.d(TAG, message);
    }

    /**
     * After this call, runOrQueue drops new events, setUserId returns early, getInstance returns
     * null, and init no longer creates an instance.
     */
    public static void disable() {
        Log.d(TAG, "disabled");
        isEnabled = false;
    }

    /**
     * Idempotent: later calls return the same instance. It returns null if tracking was disabled
     * before the first call.
     */
    public static FirebaseWrapper init(Application application) {
        if (isEnabled && wrapper == null) {
            wrapper = new FirebaseWrapper();

            Log.d(TAG, "Initialization");
            Context context = application.getApplicationContext();
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            FirebaseWrapper.firebaseAnalytics = firebaseAnalytics;
        }

        return wrapper;
    }

    /**
     * Callers must handle null when tracking is disabled. When tracking is enabled but init has
     * not run, this throws instead.
     */
    public static FirebaseWrapper getInstance() {
        if (isEnabled) {
            if (firebaseAnalytics == null || wrapper == null) {
                throw new IllegalStateException("FirebaseWrapper is not initialized");
            }

            return wrapper;
        }
        return null;
    }

    /**
     * Flushes at most once, and only after a user id is set. The lock is held during the flush, so
     * a concurrent runOrQueue waits and cannot overtake queued events.
     */
    private synchronized void onInitialized() {
        if (initialized) {
            debugLog("Already initialized, skipped");
            return;
        }

        if (!TextUtils.isEmpty(mUserId)) {
            if (Sylarix.isDebugBuild())
                Sylarix.showDebugToast("Firebase is initialized");
            initialized = true;
            Log.d(TAG, "Initialized, flushing " + mEventQueue.size() + " events if any");
            while (!mEventQueue.isEmpty())
                mEventQueue.remove(0).run();
        } else
            debugLog("Not ready for init, waiting for uid");
    }

    /**
     * Events are dropped entirely when tracking is disabled, not queued.
     */
    private synchronized void runOrQueue(final Runnable event) {
        if (!isEnabled)
            return;
        if (initialized) {
            event.run();
        } else
            mEventQueue.add(event);
    }

    @Override
    public void onLauncherCreate(Activity activity) {
    }

    @Override
    public void onLauncherResume(Activity activity) {
    }

    @Override
    public void retrieveDeeplink(Activity activity) {
    }

    /**
     * Empty ids are ignored. For example, a first call with "42" sets the id and flushes the
     * queue; a second "42" does nothing; a later "43" updates Firebase, but onInitialized skips
     * because initialization already happened.
     */
    @Override
    public void setUserId(final String uid) {
        if (!isEnabled) {
            return;
        }

        if (firebaseAnalytics == null || wrapper == null) {
            throw new IllegalStateException("Firebase is not initialized");
        }

        if (TextUtils.isEmpty(uid)) {
            return;
        }
        if (!uid.equals(mUserId)) {
            debugLog("setUid " + mUserId + "->" + uid);
            mUserId = uid;
            firebaseAnalytics.setUserId(mUserId);
            wrapper.onInitialized();
        }
    }

    @Override
    public void setCityId(String cityId) {
    }

    @Override
    public void setGameLang(String lang) {
    }

    /**
     * Logged as a "level_up" event with the level under "level".
     */
    @Override
    public void trackLevel(final int level) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                debugLog("trackLevel");
                Bundle params = new Bundle();
                params.putInt("level", level);
                firebaseAnalytics.logEvent("level_up", params);
            }
        });
    }

    @Override
    public void trackTutorialComplete() {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                debugLog("trackTutorialComplete");
                firebaseAnalytics.logEvent("tutorial_complete", null);
            }
        });
    }

    /**
     * Logged as "iap_sum" with the spent value under "amount".
     */
    @Override
    public void trackIapSum(final int spent) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                debugLog("trackIapSum");
                Bundle params = new Bundle();
                params.putInt("amount", spent);
                firebaseAnalytics.logEvent("iap_sum", params);
            }
        });
    }

    @Override
    public void trackIap(SylarixBilling.PurchaseDetails details) {
    }

    @Override
    public void trackIap(SylarixBilling.PurchaseDetails details, String callbackLink, String customData) {
    }

    /**
     * The name becomes "achievement_id" and the level becomes "count" in an "unlock_achievement"
     * event.
     */
    @Override
    public void trackAchievement(final String name, final int level) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                debugLog("trackAchievement");
                Bundle params = new Bundle();
                params.putString("achievement_id", name);
                params.putInt("count", level);
                firebaseAnalytics.logEvent("unlock_achievement", params);
            }
        });
    }

    @Override
    public void trackVideoAd(boolean completed, String network, String placement, String reward) {
    }

    @Override
    public void trackZooRestored() {
    }

    @Override
    public void trackReturningUser() {
    }

    @Override
    public void trackInviteAccepted(String ref) {
    }

    @Override
    public void trackCrosspromoEvent(String event, int priority, String game, String meta) {
    }

    /**
     * The caller's name is passed to Firebase unchanged as the event name, with no parameters.
     */
    @Override
    public void trackCustomEvent(final String name) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                debugLog(name);
                firebaseAnalytics.logEvent(name, null);
            }
        });
    }

    @Override
    public void trackCustomEvent(String event_name, String params) {
    }

    /**
     * Delegates to the static disable, so tracking stops for every caller, not just this instance.
     */
    @Override
    public void disableTracking() {
        disable();
    }

    @Override
    public String getSdkName() {
        return SDK_NAME;
    }
}

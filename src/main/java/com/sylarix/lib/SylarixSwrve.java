package com.sylarix.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.swrve.sdk.ISwrve;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the Swrve session along the game activity's lifecycle and sends game events to Swrve. The
 * instance itself comes from createModInstance; until it exists, every call here does nothing.
 */
public class SylarixSwrve extends SwrveSDKWrapperBase implements LifeCycleActivity.ILifecycleCallbacks {

    final private static String TAG = "[SylarixSwrve] ";

    /**
     * The instance whose session was started, on the first resume it saw. A re-created instance
     * starts its own session.
     */
    private static volatile ISwrve sessionOf = null;

    public static boolean isSessionActive() {
        ISwrve swrve = instance;
        return swrve != null && swrve == sessionOf && isReady();
    }

    /**
     * jsonPayload is a JSON object; its values are sent as strings. Invalid JSON drops the event.
     */
    public static void trackEvent(String name, String jsonPayload) {
        ISwrve swrve = instance;
        if (swrve == null) {
            return;
        }
        Map<String, String> payload = new HashMap<>();
        try {
            JSONObject json = new JSONObject(jsonPayload);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                payload.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            Logger.logError(TAG + "Event " + name + " dropped: " + e.getMessage());
            return;
        }
        swrve.event(name, payload);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ISwrve swrve = instance;
        if (swrve == null) {
            return;
        }
        if (sessionOf != swrve) {
            swrve.onCreate(activity);
            sessionOf = swrve;
        }
        swrve.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ISwrve swrve = instance;
        if (swrve != null) {
            swrve.onPause();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ISwrve swrve = instance;
        if (swrve != null && swrve == sessionOf) {
            swrve.onDestroy(activity);
        }
        sessionOf = null;
    }

    @Override
    public void onLowMemory() {
        ISwrve swrve = instance;
        if (swrve != null) {
            swrve.onLowMemory();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        ISwrve swrve = instance;
        if (swrve != null) {
            swrve.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}

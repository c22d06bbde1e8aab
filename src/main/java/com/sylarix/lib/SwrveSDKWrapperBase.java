/*
 * Wraps the Swrve SDK so the app keeps one shared instance and can delete user events still held
 * in the SDK's local storage. createModInstance checks its arguments. It then returns a no-op
 * SwrveEmptyMod when the SDK is unavailable, or lazily builds a SwrveMod into the inherited static
 * instance field that every other static method reads. clearCachedEvents only raises a flag on
 * that instance, and the deletion itself runs inside SwrveMod the next time the SDK opens its
 * local storage connection. destroyInstance tears the instance down so the next createModInstance
 * builds a new one.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.content.Context;

import com.swrve.sdk.ISwrve;
import com.swrve.sdk.Swrve;
import com.swrve.sdk.SwrveEmpty;
import com.swrve.sdk.SwrveHelper;
import com.swrve.sdk.SwrveSDK;
import com.swrve.sdk.config.SwrveConfig;
import com.swrve.sdk.localstorage.ILocalStorage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SwrveSDKWrapperBase extends SwrveSDK {

    final private static String TAG = "[SylarixSwrve] ";

    private static class SwrveMod extends Swrve {
        /**
         * Set by clearCachedEvents and reset right after the purge, so one request removes events
         * once.
         */
        private boolean _mustClearCache = false;

        protected SwrveMod(Context context, int appId, String apiKey, SwrveConfig config) {
            super(context, appId, apiKey, config);
        }

        // A clearCachedEvents request is deferred until the local storage connection is opened
        @Override
        protected void openLocalStorageConnection() {
            // The purge runs after super so it works on the storage that super has just opened.
            super.openLocalStorageConnection();
            if (_mustClearCache) {
                realClearCachedEvents();
                _mustClearCache = false;
            }
        }

        /**
         * Reads the stored events from secondary storage, parses each as JSON and collects the ids
         * whose "type" is "event"; other types stay queued. An entry that fails to parse or has no
         * "type" is logged and kept. The ids are removed in a single call, which is skipped when
         * nothing matched.
         */
        private void realClearCachedEvents() {
            ILocalStorage secondaryStorage = cachedLocalStorage.getSecondaryStorage();
            if (secondaryStorage != null) {
                LinkedHashMap<Long, String> events = secondaryStorage.getFirstNEvents(null);
                ArrayList<Long> eventsToRemove = new ArrayList<>();
                for (Map.Entry<Long, String> event : events.entrySet()) {
                    try {
                        JSONObject jsonEvent = new JSONObject(event.getValue());
                        String type = jsonEvent.getString("type");
                        if (type.equals("event")) {
                            Logger.logDebug("[SylarixSwrve] Removed user-event: " + event.getValue());
                            eventsToRemove.add(event.getKey());
                        }
                    } catch (JSONException je) {
                        Logger.logDebug("[SylarixSwrve] " + je.toString());
                    }
                }
                if (!eventsToRemove.isEmpty()) {
                    secondaryStorage.removeEventsById(eventsToRemove);
                }
            }
        }

        /**
         * Only records the request; nothing is deleted until openLocalStorageConnection next runs.
         */
        public void clearCachedEvents() {
            _mustClearCache = true;
        }

        public static String getSdkVersion() {
            return version;
        }
    }

    private static class SwrveEmptyMod extends SwrveEmpty {
        protected SwrveEmptyMod(Context context, String apiKey) {
            super(context, apiKey);
        }
    }

    /**
     * A null context or an empty key goes to SwrveHelper.logAndThrowException. When the SDK is
     * unavailable, each call returns a fresh SwrveEmptyMod that is not stored. Otherwise the first
     * call creates the SwrveMod, and later calls return that same instance and ignore their
     * arguments until destroyInstance clears it.
     */
    public static synchronized ISwrve createModInstance(Context context, int appId, String apiKey, SwrveConfig config) {
        if (context == null) {
            SwrveHelper.logAndThrowException("Context not specified");
        } else if (SwrveHelper.isNullOrEmpty(apiKey)) {
            SwrveHelper.logAndThrowException("Api key not specified");
        }
        if (!SwrveHelper.sdkAvailable()) {
            return new SwrveEmptyMod(context, apiKey);
        } else {
            if (SwrveSDKWrapperBase.instance == null) {
                SwrveSDKWrapperBase.instance = new SwrveMod(context, appId, apiKey, config);
            }
            return (ISwrve) SwrveSDKWrapperBase.instance;
        }
    }

    /**
     * An Exception from onDestroy is logged and ignored, so the field is still cleared and the
     * next createModInstance starts fresh.
     */
    public static synchronized void destroyInstance(Activity activity) {
        if (SwrveSDKWrapperBase.instance != null) {
            try {
                SwrveSDKWrapperBase.instance.onDestroy(activity);
            } catch (Exception e) {
                Logger.logError(TAG + "Error in onDestroy() call while recreating instance. Ignoring.");
            }
            SwrveSDKWrapperBase.instance = null;
        }
    }

    public static synchronized boolean isReady()
    {
        // True only once an instance exists and reports a user id.
        return instance != null && instance.getUserId() != null;
    }


    public static synchronized void clearCachedEvents() {
        // Has no effect when no instance exists or when it is not a SwrveMod.
        if (instance != null && instance instanceof SwrveMod) {
            ((SwrveMod) instance).clearCachedEvents();
        }
    }

    public static String getBuildVariant()
    {
        return "google";
    }

    /**
     * Exposes the SDK version held by the Swrve base class.
     */
    public static String getSdkVersion() {
        return SwrveMod.getSdkVersion();
    }

};

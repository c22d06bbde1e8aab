// Stand-in for AppsFlyer SDK 4.8.9's AFLogger: writes to the Android log.
package com.appsflyer;

import android.util.Log;

public class AFLogger {
    private static final String TAG = "AppsFlyer_4.8.9";

    public static void afWarnLog(String message) {
        Log.w(TAG, message);
    }

    public static void afInfoLog(String message) {
        Log.i(TAG, message);
    }

    /** The SDK restarts its log time deltas here; these log lines carry none. */
    public static void resetDeltaTime() {
    }
}

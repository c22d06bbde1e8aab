/*
 * Static helpers that send test-mode messages to the Android log at info, warning or debug level,
 * all under one fixed tag.
 */
package com.solsalor.sdk.test.billing;

import android.util.Log;

/** The test mode's log (tag "FlexionSDK-Test"). */
final class FSdkTestLog {

    private static final String TAG = "FlexionSDK-Test";

    /**
     * Only the static methods are used, so there are no instances.
     */
    private FSdkTestLog() {
    }

    static void info(String message) {
        Log.i(TAG, message);
    }

    static void warn(String message) {
        Log.w(TAG, message);
    }

    static void debug(String message) {
        Log.d(TAG, message);
    }
}

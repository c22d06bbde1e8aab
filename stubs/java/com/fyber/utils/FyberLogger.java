// Stand-in for Fyber's FyberLogger (Fyber SDK): android.util.Log while logging is enabled.
package com.fyber.utils;

import android.util.Log;

public class FyberLogger {
    private static boolean sEnabled = false;

    public static void enableLogging(boolean enabled) {
        sEnabled = enabled;
    }

    public static void d(String tag, String message) {
        if (sEnabled) Log.d(tag, message);
    }

    public static void e(String tag, String message, Exception e) {
        if (sEnabled) Log.e(tag, message, e);
    }
}

// Stand-in for Tapjoy's Tapjoy (Tapjoy SDK): connect, the video listener and session hooks.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {
    /** How the next show ends: "completed" (watched, rewarded), "skipped" or "failed"; set by a test. */
    public static String showOutcome = "completed";

    private static boolean sConnected = false;
    static TJVideoListener videoListener;

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags, final TJConnectListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                sConnected = true;
                if (listener != null) listener.onConnectSuccess();
            }
        });
        return true;
    }

    public static boolean isConnected() {
        return sConnected;
    }

    public static void setDebugEnabled(boolean enabled) {
    }

    public static void setVideoListener(TJVideoListener listener) {
        videoListener = listener;
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

// Stand-in for Mobvista's SDK entry (Mobvista SDK): init with app id and key.
package com.mobvista.msdk;

import android.content.Context;

public class MobVistaSDK {
    /** How the next show ends: "completed" (watched, rewarded), "skipped" or "failed"; set by a test. */
    public static String showOutcome = "completed";

    private static String sAppId;

    public static void init(String appId, String appKey, Context context) {
        sAppId = appId;
    }

    public static boolean isInitialized() {
        return sAppId != null;
    }
}

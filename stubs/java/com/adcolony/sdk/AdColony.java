// Stand-in for AdColony's AdColony (AdColony SDK): configure, reward listener and interstitial requests.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {
    /** How the next show ends: "completed" (watched, rewarded), "skipped" or "failed"; set by a test. */
    public static String showOutcome = "completed";

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        j controller = new j();
        for (String zoneId : zoneIds) {
            controller.C.put(zoneId, new AdColonyZone());
        }
        a.controller = controller;
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        if (!a.b()) return false;
        a.a().v = listener;
        return true;
    }

    /**
     * Every request is filled on the main looper with a new ad, without any network fetch, unlike
     * AdColony, which can answer onRequestNotFilled.
     */
    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        if (!a.b()) return false;
        post(new Runnable() {
            @Override
            public void run() {
                AdColonyInterstitial interstitial = new AdColonyInterstitial(zoneId, listener);
                a.a().interstitials.put(interstitial.e, interstitial);
                listener.onRequestFilled(interstitial);
            }
        });
        return true;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

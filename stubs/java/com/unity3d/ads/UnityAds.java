// Stand-in for Unity Ads' UnityAds (Unity Ads SDK): initialize loads one video, a show plays it with showOutcome and loads the next.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    /** How the next show ends: "completed" (watched, rewarded), "skipped" or "failed"; set by a test. */
    public static String showOutcome = "completed";

    private static final String PLACEMENT = "rewardedVideo";
    private static IUnityAdsListener sListener;
    private static boolean sInitialized = false;
    private static boolean sReady = false;

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        SHOW_ERROR
    }

    /**
     * Always true in this stub, while Unity Ads' own isSupported reports whether the device can
     * run Unity Ads.
     */
    public static boolean isSupported() {
        return true;
    }

    /**
     * This stub ignores the flag, while Unity Ads turns its debug logging on or off with it.
     */
    public static void setDebugMode(boolean debugMode) {
    }

    /**
     * This stub ignores activity, gameId and testMode and contacts no server: it only marks its
     * one placement ready on a later main-looper turn, whereas Unity Ads uses gameId to fetch ads
     * for the game.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        sListener = listener;
        sInitialized = true;
        load();
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static boolean isReady() {
        return sReady;
    }

    public static void show(Activity activity) {
        final boolean ready = sReady;
        final String outcome = showOutcome;
        sReady = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (!ready || "failed".equals(outcome)) {
                    sListener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + PLACEMENT + " is not ready");
                    sListener.onUnityAdsFinish(PLACEMENT, FinishState.ERROR);
                } else {
                    sListener.onUnityAdsStart(PLACEMENT);
                    sListener.onUnityAdsFinish(PLACEMENT, "completed".equals(outcome) ? FinishState.COMPLETED : FinishState.SKIPPED);
                }
            }
        });
        load();
    }

    private static void load() {
        post(new Runnable() {
            @Override
            public void run() {
                sReady = true;
                sListener.onUnityAdsReady(PLACEMENT);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

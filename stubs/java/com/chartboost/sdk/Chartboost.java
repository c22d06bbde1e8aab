// Stand-in for Chartboost's Chartboost (Chartboost SDK): caches rewarded videos per location, shows them with showOutcome.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    /** How the next show ends: "completed" (watched, rewarded), "skipped" or "failed"; set by a test. */
    public static String showOutcome = "completed";

    private static String sAppId;
    private static ChartboostDelegate sDelegate;
    private static final Set<String> sCached = new HashSet<>();

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        sAppId = appId;
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        sDelegate = delegate;
    }

    public static void setAutoCacheAds(boolean autoCache) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** No ad view is on screen to close, so the back key is never consumed. */
    public static boolean onBackPressed() {
        return false;
    }

    public static boolean hasRewardedVideo(String location) {
        return sCached.contains(location);
    }

    public static void cacheRewardedVideo(final String location) {
        post(new Runnable() {
            @Override
            public void run() {
                if (sAppId == null) {
                    if (sDelegate != null) sDelegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
                    return;
                }
                sCached.add(location);
                if (sDelegate != null) sDelegate.didCacheRewardedVideo(location);
            }
        });
    }

    public static void showRewardedVideo(final String location) {
        final boolean cached = sCached.remove(location);
        final String outcome = showOutcome;
        post(new Runnable() {
            @Override
            public void run() {
                if (sDelegate == null) return;
                if (!cached || "failed".equals(outcome)) {
                    sDelegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.VIDEO_UNAVAILABLE);
                    return;
                }
                sDelegate.didDisplayRewardedVideo(location);
                if ("completed".equals(outcome)) sDelegate.didCompleteRewardedVideo(location, 1);
                sDelegate.didDismissRewardedVideo(location);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

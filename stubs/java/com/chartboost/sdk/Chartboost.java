// Stand-in for Chartboost's Chartboost (Chartboost SDK): caches rewarded videos per location, shows them with showOutcome; a shown video plays for VIDEO_MS unless the back key closes it.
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
    /** How long a shown video plays. */
    public static final long VIDEO_MS = 1000;
    private static Handler sEndHandler;
    private static String sShowing;
    private static Runnable sEnd;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        sAppId = appId;
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        sDelegate = delegate;
    }

    /**
     * The flag is ignored: a shown video is never re-cached, unlike Chartboost, which caches the
     * next one when auto-caching is on.
     */
    public static void setAutoCacheAds(boolean autoCache) {
    }

    /**
     * The lifecycle calls do nothing here; Chartboost uses them to track the host activity.
     */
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

    /** The back key closes a video on screen, unwatched; otherwise it is not consumed. */
    public static boolean onBackPressed() {
        final String location = sShowing;
        if (location == null) return false;
        sEndHandler.removeCallbacks(sEnd);
        sShowing = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (sDelegate != null) sDelegate.didDismissRewardedVideo(location);
            }
        });
        return true;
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
                sShowing = location;
                sEnd = new Runnable() {
                    @Override
                    public void run() {
                        sShowing = null;
                        // The reward is always 1 here, not the amount set for the app in
                        // Chartboost.
                        if ("completed".equals(outcome)) sDelegate.didCompleteRewardedVideo(location, 1);
                        sDelegate.didDismissRewardedVideo(location);
                    }
                };
                sEndHandler = new Handler(Looper.getMainLooper());
                sEndHandler.postDelayed(sEnd, VIDEO_MS);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

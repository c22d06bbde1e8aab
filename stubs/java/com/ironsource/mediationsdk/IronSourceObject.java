// Stand-in for IronSource's internal SDK object (ironSource mediation SDK), with the fields SylarixIronSource reads and writes: init loads one rewarded video, a show plays it with IronSource.showOutcome and loads the next.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Plays no real ad: init succeeds with no server call and loads one rewarded video at once, and a
 * show replays the listener callbacks chosen by IronSource.showOutcome on the main thread, where
 * the ironSource SDK fetches and shows ads from its networks.
 */
public class IronSourceObject {
    private static final IronSourceObject sInstance = new IronSourceObject();

    public final PublisherLogger mPublisherLogger = new PublisherLogger();
    public final LoggerManager mLoggerManager = new LoggerManager();
    public final ListenersWrapper mListenersWrapper = new ListenersWrapper();
    public ServerResponse currentServerResponse = null;
    private String mUserId;
    private boolean mAvailable = false;

    public static IronSourceObject getInstance() {
        return sInstance;
    }

    public void setIronSourceUserId(String userId) {
        mUserId = userId;
    }

    public void init(Activity activity, String appKey, IronSource.AD_UNIT... adUnits) {
        mLoggerManager.log(IronSourceLogger.IronSourceTag.API, "init(appKey:" + appKey + ")", 1);
        currentServerResponse = new ServerResponse();
        setAvailable(true);
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public boolean isRewardedVideoConfigurationsReady() {
        return currentServerResponse != null;
    }

    public boolean isRewardedVideoAvailable() {
        return mAvailable;
    }

    public void showRewardedVideo(final String placementName) {
        if (!mAvailable || "failed".equals(IronSource.showOutcome)) {
            mListenersWrapper.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
            return;
        }
        final boolean completed = "completed".equals(IronSource.showOutcome);
        mAvailable = false;
        post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoListener listener = mListenersWrapper.mRewardedVideoListener;
                if (listener == null) return;
                listener.onRewardedVideoAvailabilityChanged(false);
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoAdStarted();
                if (completed) {
                    listener.onRewardedVideoAdEnded();
                    listener.onRewardedVideoAdRewarded(new Placement(placementName));
                }
                listener.onRewardedVideoAdClosed();
            }
        });
        setAvailable(true);
    }

    private void setAvailable(final boolean available) {
        post(new Runnable() {
            @Override
            public void run() {
                mAvailable = available;
                if (mListenersWrapper.mRewardedVideoListener != null) {
                    mListenersWrapper.mRewardedVideoListener.onRewardedVideoAvailabilityChanged(available);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class PublisherLogger {
        public LogListener mLogListener;
    }

    public class LoggerManager {
        public void log(IronSourceLogger.IronSourceTag tag, String message, int logLevel) {
            Log.i("IronSource", tag + " " + message);
            if (mPublisherLogger.mLogListener != null) mPublisherLogger.mLogListener.onLog(tag, message, logLevel);
        }

        public void logException(IronSourceLogger.IronSourceTag tag, String message, Throwable e) {
            log(tag, message + ": " + e, 3);
        }
    }

    public static class ListenersWrapper {
        public RewardedVideoListener mRewardedVideoListener;

        public void onRewardedVideoAdShowFailed(final IronSourceError error) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mRewardedVideoListener != null) mRewardedVideoListener.onRewardedVideoAdShowFailed(error);
                }
            });
        }
    }

    public static class ServerResponse {
        public final Configurations mConfigurations = new Configurations();
    }

    public static class Configurations {
        public final RewardedVideoConfigurations mRewardedVideoConfig = new RewardedVideoConfigurations();
    }

    public static class RewardedVideoConfigurations {
        public final Placement mDefaultRVPlacement = new Placement("DefaultRewardedVideo");
    }
}

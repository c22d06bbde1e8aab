/*
 * Rewarded-video ad adapter on the IronSource mediation SDK. ISylarixAd lifecycle calls drive it,
 * and it reports to an ISylarixAdListener. setListener must be called before onCreate, because
 * onCreate reads the user id from the listener. onCreate registers this object as the SDK's
 * rewarded-video listener, and optionally its log listener, by writing SDK fields directly, then
 * initializes the SDK once. A non-null mActivity marks the adapter as initialized. The SDK's
 * callbacks log, then map open, reward, close and show failure to listener calls. display always
 * shows the default placement from the SDK's server configuration.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.content.Intent;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceObject;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

public class SylarixIronSource implements RewardedVideoListener, ISylarixAd {
    private static final String NAME = "IronSource";

    private Activity mActivity = null;
    private String mAppId;
    private ISylarixAdListener mListener;

    public SylarixIronSource(String appId) {
        mAppId = appId;
    }

    @Override
    public boolean initialized() {
        return mActivity != null;
    }

    @Override
    public void onCreate(Activity activity) {
        String userId = mListener.getUserId();

        // Init runs only for a non-empty user id and only once; an empty id skips init, so a later
        // onCreate can try again.
        if (!userId.isEmpty() && mActivity == null) { // if userId is not empty and not inited
            IronSourceObject ironObj = IronSourceObject.getInstance();
            LogListener logListener = null;

            ironObj.mLoggerManager.log(IronSourceLogger.IronSourceTag.API, "setRewardedVideoListener(RVListener)", 1);
            // Writing the wrapper field directly makes the SDK deliver rewarded-video callbacks to
            // this object.
            ironObj.mListenersWrapper.mRewardedVideoListener = this;

            if (mListener != null) {
                if (mListener.isLogEnabled(NAME)) {
                    log("Log enabled.");
                    logListener = new LogListener() {
                        @Override
                        public void onLog(IronSourceLogger.IronSourceTag ironSourceTag, String message, int logLevel) {
                            log(message);
                        }
                    };

                    // Each SDK log message goes through log(), which forwards it to mListener
                    // tagged with NAME.
                    ironObj = IronSourceObject.getInstance();
                    ironObj.mPublisherLogger.mLogListener = logListener;
                    ironObj.mLoggerManager.log(IronSourceLogger.IronSourceTag.API, "setLogListener(LogListener:" + logListener.getClass().getSimpleName() + ")", 1);
                }

                if (mListener.isDebugMode(NAME)) {
                    // Overwrites the field itself, so the init below and the log after it use this
                    // fixed string.
                    mAppId = "IRONSOURCE_DEBUG_APP_KEY";
                    log("Debug mode enabled.");
                }
            }

            // The user id is set before init so the SDK has it from the start.
            IronSourceObject.getInstance().setIronSourceUserId(userId);

            String appId = mAppId;
            // Only the rewarded-video ad unit is initialized.
            IronSource.AD_UNIT[] types = {IronSource.AD_UNIT.REWARDED_VIDEO};
            ironObj = IronSourceObject.getInstance();
            ironObj.init(activity, appId, types);

            // Set only after init, which makes initialized() true and blocks a second init.
            mActivity = activity;

            log("Service inited appId:" + mAppId + ", userId:" + userId);
        } else {
            log("Skip init, userId is empty or sdk already inited.");
        }
    }

    @Override
    public void onStart(Activity activity) {}

    @Override
    public void onResume(Activity activity) {
        IronSourceObject.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        IronSourceObject.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {}

    @Override
    public void onDestroy(Activity activity) {}

    /**
     * Does nothing; availability comes only from the SDK through hasVideo.
     */
    @Override
    public void requestVideo(String placementName) {}

    /**
     * Ignores placementName and reports the SDK's overall rewarded-video availability.
     */
    @Override
    public boolean hasVideo(String placementName) {
        return (IronSourceObject.getInstance().isRewardedVideoAvailable());
    }

    @Override
    public void onRewardedVideoAdOpened() {
        log("onRewardedVideoAdOpened");

        if (mListener != null) {
            mListener.onVideoAdWatch(NAME);
        }
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        log("onVideoAvailabilityChanged to " + available);
    }

    public void onRewardedVideoAdStarted() {
        log("onRewardedVideoAdStarted");
    }

    /**
     * Only onRewardedVideoAdRewarded reports onVideoAdReward; this just logs.
     */
    public void onRewardedVideoAdEnded() {
        log("onRewardedVideoAdEnded");
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        log("onRewardedVideoAdRewarded");

        if (mListener != null) {
            mListener.onVideoAdReward(NAME);
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        log("onRewardedVideoAdShowFailed " + error.mErrorCode + ": " + error.mErrorMsg);

        // A failed show reports finish-play, then failed, so the listener gets the same finish
        // signal as on a normal close.
        if (mListener != null) {
            mListener.onVideoAdFinishPlay(NAME);
            mListener.onVideoAdFailed(NAME);
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        log("onRewardedVideoAdClosed");

        // Close reports only finish-play; the reward arrives separately through
        // onRewardedVideoAdRewarded.
        if (mListener != null) {
            mListener.onVideoAdFinishPlay(NAME);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Never consumes the back press.
        return false;
    }

    @Override
    public void setListener(ISylarixAdListener listener) {
        mListener = listener;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int requestResult, Intent data) {
        return false;
    }

    @Override
    public void log(String msg) {
        if (mListener != null) {
            mListener.log(msg, NAME);
        }
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void display(String placementName) {
        // placementName is ignored; every failure path builds an init-failed error and reports it
        // through the SDK's listener wrapper, which onCreate pointed at this object.
        IronSourceObject ironObj = IronSourceObject.getInstance();

        try {
            ironObj.mLoggerManager.log(IronSourceLogger.IronSourceTag.API, "showRewardedVideo()", 1);

            if (ironObj.isRewardedVideoConfigurationsReady()) {
                Placement defaultPlacement = ironObj.currentServerResponse.mConfigurations.mRewardedVideoConfig.mDefaultRVPlacement;
                // With no default placement, nothing is shown and a show failure is reported.
                if (defaultPlacement != null) {
                    ironObj.showRewardedVideo(defaultPlacement.mPlacementName);
                } else {
                    IronSourceError ironSourceError = ErrorBuilder.buildInitFailedError("showRewardedVideo found no default placement in the Rewarded Video configuration", "Rewarded Video");
                    ironObj.mListenersWrapper.onRewardedVideoAdShowFailed(ironSourceError);
                }
            } else {
                IronSourceError ironSourceError = ErrorBuilder.buildInitFailedError("showRewardedVideo can't be called before the Rewarded Video ad unit initialization completed successfully", "Rewarded Video");
                ironObj.mListenersWrapper.onRewardedVideoAdShowFailed(ironSourceError);
            }
        } catch (Exception e) {
            // Any exception while showing is logged by the SDK logger and reported as the same
            // init-failed show error.
            ironObj.mLoggerManager.logException(IronSourceLogger.IronSourceTag.API, "showRewardedVideo()", e);
            IronSourceError ironSourceError = ErrorBuilder.buildInitFailedError("showRewardedVideo can't be called before the Rewarded Video ad unit initialization completed successfully", "Rewarded Video");
            ironObj.mListenersWrapper.onRewardedVideoAdShowFailed(ironSourceError);
        }
    }
}

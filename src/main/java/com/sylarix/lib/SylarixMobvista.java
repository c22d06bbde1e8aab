/*
 * Holds one Mobvista rewarded-video handler that onCreate builds. requestVideo and display cannot
 * act until onCreate has run. The loading flag is set by requestVideo and cleared by the SDK's
 * load callbacks. Show and close callbacks become watch, finish, reward, cancel or failure events
 * on the listener. The data argument of requestVideo, hasVideo and display is ignored; the unit is
 * the one given to the constructor.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.content.Intent;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.RewardVideoListener;

/**
 * Adapter for Mobvista rewarded video on one unit. A video is loaded on request and shown once;
 * the close callback tells whether it was watched to the end.
 */
public class SylarixMobvista implements ISylarixAd, RewardVideoListener {

    private static final String NAME = "Mobvista";

    /**
     * May be null; log and every event callback check it, and messages are dropped while it is
     * unset.
     */
    private ISylarixAdListener mListener;
    private String mAppId;
    private String mAppKey;
    private String mUnitId;
    /**
     * Set last in onCreate, so initialized() turns true only after SDK init and handler setup have
     * both finished.
     */
    private Activity mActivity = null;
    private MVRewardVideoHandler mHandler = null;
    /**
     * True from load() until onVideoLoadSuccess or onVideoLoadFail arrives. If neither arrives,
     * later requests never load again.
     */
    private boolean loading = false;

    public SylarixMobvista(String appId, String appKey, String unitId) {
        mAppId = appId;
        mAppKey = appKey;
        mUnitId = unitId;
    }

    @Override
    public boolean initialized() {
        return mActivity != null;
    }

    @Override
    public void onCreate(Activity activity) {
        // These lines reach the log only if setListener was called before onCreate.
        if (mListener != null) {
            if (mListener.isLogEnabled(NAME)) {
                log("Log enabled.");
            }
            if (mListener.isDebugMode(NAME)) {
                log("Debug mode enabled.");
            }
        }

        // The SDK is initialized with the application context, but the handler is built on the
        // activity itself.
        MobVistaSDK.init(mAppId, mAppKey, activity.getApplicationContext());
        mHandler = new MVRewardVideoHandler(activity, mUnitId);
        mHandler.setRewardVideoListener(this);
        mActivity = activity;

        log("Service inited appId:" + mAppId + ", unitId:" + mUnitId);
    }

    @Override
    public void onStart(Activity activity) {}

    @Override
    public void onResume(Activity activity) {}

    @Override
    public void onPause(Activity activity) {}

    @Override
    public void onStop(Activity activity) {}

    @Override
    public void onDestroy(Activity activity) {}

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public void setListener(ISylarixAdListener listener) {
        mListener = listener;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void requestVideo(String unitId) {
        // One load at a time, and none while a loaded video waits to be shown.
        if (mHandler != null && !loading && !mHandler.isReady()) {
            log("requestVideo");
            loading = true;
            mHandler.load();
        }
    }

    @Override
    public boolean hasVideo(String unitId) {
        // False before onCreate, since there is no handler yet.
        return mHandler != null && mHandler.isReady();
    }

    @Override
    public void display(String unitId) {
        // Requires onCreate to have run, because mHandler is null before it. Callers are expected
        // to check hasVideo first.
        mHandler.show();
    }

    @Override
    public void log(String msg) {
        if (mListener != null)
            mListener.log(msg, NAME);
    }

    @Override
    public void onVideoLoadSuccess(String unitId) {
        log("onVideoLoadSuccess");
        loading = false;
    }

    @Override
    public void onVideoLoadFail(String errorMessage) {
        log("onVideoLoadFail: " + errorMessage);
        loading = false;
    }

    @Override
    public void onAdShow() {
        log("onAdShow");
        // The listener learns that playback started.
        if (mListener != null)
            mListener.onVideoAdWatch(NAME);
    }

    @Override
    public void onAdClose(boolean isCompleteView) {
        // End of play first, then the outcome: reward for a complete view, else cancel.
        log("onAdClose complete:" + isCompleteView);
        if (mListener != null) {
            mListener.onVideoAdFinishPlay(NAME);
            if (isCompleteView) {
                mListener.onVideoAdReward(NAME);
            } else {
                mListener.onVideoAdCancelled(NAME);
            }
        }
    }

    @Override
    public void onShowFail(String errorMessage) {
        // A failed show reports the end of play and then a failure, with neither reward nor
        // cancel.
        log("onShowFail: " + errorMessage);
        if (mListener != null) {
            mListener.onVideoAdFinishPlay(NAME);
            mListener.onVideoAdFailed(NAME);
        }
    }
}

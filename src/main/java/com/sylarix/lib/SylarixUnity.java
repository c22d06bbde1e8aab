/*
 * Connects Unity Ads to the ISylarixAd interface, with every log and event reported under the name
 * "UnityAds". onCreate starts the SDK on supported devices and keeps the activity, which is what
 * initialized checks and what display shows ads on. Loading is left to the SDK, so hasVideo just
 * asks whether it is ready. SDK callbacks are turned into listener events: a start becomes a
 * watch, and a finish becomes a finished play followed by a reward, a cancel or a failure
 * depending on the finish state.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class SylarixUnity implements ISylarixAd, IUnityAdsListener {

    private static final String NAME = "UnityAds";

    private ISylarixAdListener mListener;
    private String mAppId;
    private Activity mActivity = null;

    public SylarixUnity(String appId) {
        this.mAppId = appId;
    }

    @Override
    public boolean initialized() {
        // False on unsupported devices, because onCreate never stores the activity there.
        return mActivity != null;
    }

    @Override
    public void onCreate(Activity activity) {
        if (!UnityAds.isSupported()) {
            log("Not supported.");
        } else {
            // The log flag turns on SDK debug mode, while the debug flag only sets the last
            // argument passed to initialize.
            boolean debugMode = false;
            if (mListener != null) {
                if (mListener.isLogEnabled(NAME))
                {
                    log("Log enabled.");
                    UnityAds.setDebugMode(true);
                }
                if (mListener.isDebugMode(NAME))
                {
                    log("Debug mode enabled.");
                    debugMode = true;
                }
            }

            UnityAds.initialize(activity, mAppId, this, debugMode);
            mActivity = activity;

            log("Service inited appId:" + mAppId);
        }
    }

    @Override
    public void onResume(Activity activity) {}

    @Override
    public void onPause(Activity activity) {}

    @Override
    public void onStart(Activity activity) {}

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
    public void requestVideo(String unitId) { }

    @Override
    public boolean hasVideo(String unitId) {
        return UnityAds.isInitialized() && UnityAds.isReady();
    }

    @Override
    public void display(String unitId) {
        // Shows on the activity stored by onCreate.
        UnityAds.show(mActivity);
    }

    @Override
    public void log(String msg) {
        if (mListener!= null)
            mListener.log(msg, NAME);
    }


    @Override
    public void onUnityAdsReady(String zone) {
        log("onUnityAdsReady");
    }

    @Override
    public void onUnityAdsStart(String zone) {
        log("onUnityAdsStart");
        mListener.onVideoAdWatch(NAME);
    }

    @Override
    public void onUnityAdsFinish(String zone, UnityAds.FinishState state) {
        log("onUnityAdsFinish: " + state);
        if (mListener != null) {
            // The finished play is reported before the outcome, and a state other than these three
            // produces only this call.
            mListener.onVideoAdFinishPlay(NAME);
            if (state == UnityAds.FinishState.COMPLETED) {
                mListener.onVideoAdReward(NAME);
            } else if (state == UnityAds.FinishState.SKIPPED) {
                mListener.onVideoAdCancelled(NAME);
            }
            else if (state == UnityAds.FinishState.ERROR) {
                mListener.onVideoAdFailed(NAME);
            }
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        // Errors are only logged and never reach the listener.
        log("onUnityAdsError: " + error);
    }
}

// Stand-in for Mobvista's MVRewardVideoHandler (Mobvista SDK): loads one video of a unit, shows it with MobVistaSDK.showOutcome.
package com.mobvista.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mobvista.msdk.MobVistaSDK;

public class MVRewardVideoHandler {
    private final String mUnitId;
    private RewardVideoListener mListener;
    private boolean mReady = false;

    public MVRewardVideoHandler(Activity activity, String unitId) {
        mUnitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        mListener = listener;
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * No ad server here: once MobVistaSDK.init has run, every load succeeds on the main thread,
     * where the real handler fetches a video.
     */
    public void load() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!MobVistaSDK.isInitialized()) {
                    mListener.onVideoLoadFail("SDK is not initialized");
                    return;
                }
                mReady = true;
                mListener.onVideoLoadSuccess(mUnitId);
            }
        });
    }

    public void show() {
        final boolean ready = mReady;
        final String outcome = MobVistaSDK.showOutcome;
        mReady = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (!ready || "failed".equals(outcome)) {
                    mListener.onShowFail("No video to show");
                    return;
                }
                mListener.onAdShow();
                mListener.onAdClose("completed".equals(outcome));
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

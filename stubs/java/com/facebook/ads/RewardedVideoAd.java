// Stand-in for Audience Network's RewardedVideoAd (Facebook Audience Network SDK): loads one ad, shows it with showOutcome.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    /** How the next show ends: "completed" (watched, rewarded), "skipped" or "failed"; set by a test. */
    public static String showOutcome = "completed";

    private RewardedVideoAdListener mListener;
    private boolean mLoaded = false;

    /**
     * The context and placement id are ignored.
     */
    public RewardedVideoAd(Context context, String placementId) {
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    /**
     * Loading always succeeds after one main-thread post, whereas the SDK fetches over the network
     * and can call onError instead.
     */
    public void loadAd() {
        post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                if (mListener != null) mListener.onAdLoaded(RewardedVideoAd.this);
            }
        });
    }

    public boolean show() {
        if (!mLoaded) return false;
        mLoaded = false;
        final String outcome = showOutcome;
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                if ("failed".equals(outcome)) {
                    mListener.onError(RewardedVideoAd.this, new AdError("Ad failed to play"));
                    return;
                }
                mListener.onLoggingImpression(RewardedVideoAd.this);
                if ("completed".equals(outcome)) mListener.onRewardedVideoCompleted();
                mListener.onRewardedVideoClosed();
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
        mLoaded = false;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

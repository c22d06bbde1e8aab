// Stand-in for AdMob's RewardedVideoAd (Google Mobile Ads SDK): loads one ad, shows it with the outcome of MobileAds.showOutcome.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {
    private RewardedVideoAdListener mListener;
    private boolean mLoaded = false;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * Ignores the ad unit id and request and always reports a load on the main thread; the real
     * SDK fetches an ad and may call onRewardedVideoAdFailedToLoad instead.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                if (mListener != null) mListener.onRewardedVideoAdLoaded();
            }
        });
    }

    /** A failed show opens and closes without starting; AdMob has no show-failure callback. */
    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        final String outcome = MobileAds.showOutcome;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                mListener.onRewardedVideoAdOpened();
                if (!"failed".equals(outcome)) {
                    mListener.onRewardedVideoStarted();
                    if ("completed".equals(outcome)) {
                        mListener.onRewarded(new RewardItem() {});
                    }
                }
                mListener.onRewardedVideoAdClosed();
            }
        });
    }
}

// Stand-in for AppLovin's AppLovinIncentivizedInterstitial (AppLovin SDK): preloads one ad (a.a() = ready), shows it with AppLovinSdk.showOutcome.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {
    public final Preloaded a = new Preloaded();

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    /**
     * Always succeeds: posts a new ad on the main thread without loading, so failedToReceiveAd
     * never fires, unlike the SDK, whose load can fail.
     */
    public void preload(final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                a.ad = new AppLovinAd() {};
                if (listener != null) listener.adReceived(a.ad);
            }
        });
    }

    /** A failed show is hidden without being displayed; the listeners have no failure callback. */
    public void show(Activity activity, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        // The click listener is never called here; the SDK reports clicks to it.
        final AppLovinAd ad = a.ad;
        if (ad == null) return;
        a.ad = null;
        final String outcome = AppLovinSdk.showOutcome;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!"failed".equals(outcome)) {
                    boolean completed = "completed".equals(outcome);
                    displayListener.adDisplayed(ad);
                    playbackListener.videoPlaybackBegan(ad);
                    if (completed) rewardListener.userRewardVerified(ad, new HashMap<String, String>());
                    playbackListener.videoPlaybackEnded(ad, completed ? 100 : 30, completed);
                }
                displayListener.adHidden(ad);
            }
        });
    }

    /** The preloaded ad; a() is true while one waits to be shown. */
    public static class Preloaded {
        AppLovinAd ad;

        public boolean a() {
            return ad != null;
        }
    }
}

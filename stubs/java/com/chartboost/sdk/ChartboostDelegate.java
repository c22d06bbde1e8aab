// Stand-in for Chartboost's ChartboostDelegate (Chartboost SDK): rewarded-video callbacks, empty by default.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Only rewarded-video callbacks here; Chartboost's delegate also has interstitial ones.
 */
public abstract class ChartboostDelegate {
    public void didCacheRewardedVideo(String location) {
    }

    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
    }

    public void didDisplayRewardedVideo(String location) {
    }

    public void didCompleteRewardedVideo(String location, int reward) {
    }

    public void didDismissRewardedVideo(String location) {
    }

    public void didClickRewardedVideo(String location) {
    }
}

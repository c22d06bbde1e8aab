// Stand-in for AdMob's RewardItem (Google Mobile Ads SDK): the reward handed to onRewarded.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}

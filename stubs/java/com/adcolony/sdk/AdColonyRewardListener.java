// Stand-in for AdColony's AdColonyRewardListener (AdColony SDK).
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}

// Stand-in for AdColony's AdColonyReward (AdColony SDK); d = the reward succeeded.
package com.adcolony.sdk;

public class AdColonyReward {
    public boolean d;

    AdColonyReward(boolean success) {
        d = success;
    }
}

// Stand-in for AppLovin's AppLovinAdLoadListener (AppLovin SDK).
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}

// Stand-in for AppLovin's AppLovinAdDisplayListener (AppLovin SDK).
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}

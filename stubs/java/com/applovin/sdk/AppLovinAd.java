// Stand-in for AppLovin's AppLovinAd (AppLovin SDK).
package com.applovin.sdk;

public interface AppLovinAd {
}

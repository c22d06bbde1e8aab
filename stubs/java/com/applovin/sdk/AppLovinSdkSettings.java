// Stand-in for AppLovin's AppLovinSdkSettings (AppLovin SDK); a = verbose logging.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    public boolean a = false;
}

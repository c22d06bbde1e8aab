// Stand-in for AppLovin's AppLovinSdk (AppLovin SDK): one SDK instance once initialized.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    /** How the next show ends: "completed" (watched, rewarded), "skipped" or "failed"; set by a test. */
    public static String showOutcome = "completed";

    private static AppLovinSdk sInstance;
    private final AppLovinSdkSettings mSettings = new AppLovinSdkSettings();

    public static void initializeSdk(Context context) {
        if (sInstance == null) sInstance = new AppLovinSdk();
    }

    public static AppLovinSdk getInstance(Context context) {
        return sInstance;
    }

    public boolean hasCriticalErrors() {
        return false;
    }

    public AppLovinSdkSettings getSettings() {
        return mSettings;
    }
}

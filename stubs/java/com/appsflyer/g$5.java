// Stand-in for an AppsFlyer SDK 4.8.9 internal (obfuscated class g$5) that takes the dev key given to
// startTracking.
package com.appsflyer;

public class g$5 {
    public static void ˋ(String devKey) {
        AppsFlyerProperties.getInstance().set("AppsFlyerKey", devKey);
    }
}

// Stand-in for AppsFlyer SDK 4.8.9's AppsFlyerInAppPurchaseValidatorListener.
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}

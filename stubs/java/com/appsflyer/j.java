// Stand-in for AppsFlyer SDK 4.8.9's purchase-validation task (obfuscated class j). No validation server
// here, so the validator listener hears that the purchase was not validated.
package com.appsflyer;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class j implements Runnable {
    public j(Context context, String devKey, String publicKey, String signature, String purchaseData, String price,
             String currency, HashMap<String, String> extra, ScheduledThreadPoolExecutor executor, Intent intent) {
    }

    @Override
    public void run() {
        AppsFlyerInAppPurchaseValidatorListener listener = AppsFlyerLib.ॱ;
        if (listener != null) {
            listener.onValidateInAppFailure("No validation server");
        }
    }
}

// Stand-in for AppsFlyer SDK 4.8.9's SingleInstallBroadcastReceiver: keeps the install referrer.
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SingleInstallBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent != null ? intent.getStringExtra("referrer") : null;
        if (referrer != null) {
            AppsFlyerProperties.getInstance().set("referrer", referrer);
        }
    }
}

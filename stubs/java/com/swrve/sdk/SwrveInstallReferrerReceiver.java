// Stand-in for the Swrve SDK's SwrveInstallReferrerReceiver: keeps the install referrer.
package com.swrve.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SwrveInstallReferrerReceiver extends BroadcastReceiver {
    public static volatile String referrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getStringExtra("referrer") != null) {
            referrer = intent.getStringExtra("referrer");
        }
    }
}

/*
 * Hands each broadcast it receives, intent unchanged, to three tracking receivers in a fixed
 * order: TuneTracker, SingleInstallBroadcastReceiver, then SwrveInstallReferrerReceiver.
 */
package com.sylarix.township.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.SingleInstallBroadcastReceiver;
import com.sylarix.lib.Log;
import com.sylarix.lib.Sylarix;
import com.swrve.sdk.SwrveInstallReferrerReceiver;
import com.tune.TuneTracker;

public class InstallTrackerReceiver extends BroadcastReceiver
{
    private static final String TAG = "InstallTrackerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Only debug builds log the referrer extra, and only for install-referrer broadcasts.
            if (Sylarix.isDebugBuild()) {
                if (intent != null && "com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
                    String referrer = intent.getStringExtra("referrer");

                    Log.d(TAG, "Received install referrer " + referrer);
                }
            }

            new TuneTracker().onReceive(context, intent);
            new SingleInstallBroadcastReceiver().onReceive(context, intent);
            new com.swrve.sdk.SwrveInstallReferrerReceiver().onReceive(context, intent);
        }
        catch (Throwable e) {
            Log.e(TAG, "Error: " + e.getMessage());
        }
    }
}

// Stand-in for the Tune SDK's TuneTracker: keeps the install referrer for Tune.
package com.tune;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TuneTracker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            Tune.installReferrer = intent.getStringExtra("referrer");
        }
    }
}

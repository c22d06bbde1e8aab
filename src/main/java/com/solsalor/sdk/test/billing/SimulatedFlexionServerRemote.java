package com.solsalor.sdk.test.billing;

import android.content.Context;

/**
 * Stand-in for the server in the separate "Flexion Test Data" app, which is not available here:
 * it answers from this app's own flexion.xml, as the local server does.
 */
class SimulatedFlexionServerRemote extends SimulatedFlexionServerLocal {

    SimulatedFlexionServerRemote(Context context) {
        super(context);
        FSdkTestLog.warn("Remote Flexion Test Data app not available: using the local test data");
    }
}

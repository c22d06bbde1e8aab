package com.solsalor.client;

import android.util.Log;

public final class DebugFlags {

    private DebugFlags() {
    }

    /** Debug output is on when the "Flexion" log tag is loggable at DEBUG level. */
    public static boolean isDebug() {
        return Log.isLoggable("Flexion", Log.DEBUG);
    }
}

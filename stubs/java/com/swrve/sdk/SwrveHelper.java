// Stand-in for the Swrve SDK's SwrveHelper.
package com.swrve.sdk;

import android.os.Build;

public final class SwrveHelper {
    public static void logAndThrowException(String reason) {
        android.util.Log.e("SwrveSDK", reason);
        throw new IllegalArgumentException(reason);
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** Swrve runs from Android 4.0 (API 14). */
    public static boolean sdkAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}

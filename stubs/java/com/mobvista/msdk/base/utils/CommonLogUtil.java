// Stand-in for Mobvista's CommonLogUtil (Mobvista SDK).
package com.mobvista.msdk.base.utils;

import android.util.Log;

public class CommonLogUtil {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}

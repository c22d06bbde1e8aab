package com.rennetec.library;

import android.content.Context;
import android.util.Log;

/**
 * The library's log, one method per level. The context is kept in the signature for callers
 * that log before they have anything else.
 */
public class Logger2 {

    public static void log(Context context, String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(Context context, String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(Context context, String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(Context context, String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(Context context, String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(Context context, String tag, String msg) {
        Log.e(tag, msg);
    }
}

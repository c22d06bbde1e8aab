// Stand-in for HockeyApp SDK's HockeyLog, with the ProGuard-suffixed setLogLevel$13462e that turns on
// verbose logging.
package net.hockeyapp.android.utils;

public class HockeyLog {
    public static volatile int logLevel = android.util.Log.ERROR;

    public static void setLogLevel$13462e() {
        logLevel = android.util.Log.VERBOSE;
    }
}

// Stand-in for HockeyApp SDK's CrashManager. No HockeyApp server here: saved stack traces wait in
// stackTraces, and submitting moves them to submitted.
package net.hockeyapp.android;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashManager {
    public static final List<String> stackTraces = new CopyOnWriteArrayList<>();
    public static final List<String> submitted = new CopyOnWriteArrayList<>();
    public static volatile String appIdentifier;
    private static volatile long initializeTimestamp = 0;

    public static void initialize(Context context, String appIdentifier, CrashManagerListener listener) {
        CrashManager.appIdentifier = appIdentifier;
        Constants.loadFromContext(context);
        initializeTimestamp = System.currentTimeMillis();
    }

    public static long getInitializeTimestamp() {
        return initializeTimestamp;
    }

    /** 1 when stack traces wait to be submitted, else 0. */
    public static int hasStackTraces(WeakReference<Context> weakContext) {
        return stackTraces.isEmpty() ? 0 : 1;
    }

    public static synchronized void submitStackTraces(WeakReference<Context> weakContext, CrashManagerListener listener) {
        submitted.addAll(stackTraces);
        stackTraces.clear();
    }
}

/*
 * Writes analytics to the Android log under one tag: sessions at info level with their duration,
 * events through their toString, and errors at error level. As an EventSink, publish hands each
 * event to log, so both routes produce the same line.
 */
package com.solsalor.client.analytics;

import android.content.Context;
import android.util.Log;

import com.solsalor.client.analytics.event.AnalyticsEvent;
import com.solsalor.client.network.EventSink;
import com.solsalor.client.spi.ProviderServiceLoader;
import com.solsalor.util.LogTag;

/** Records the analytics events and sessions of the client in the log. */
public class FlexionAnalytics implements EventSink {

    private static final String TAG = LogTag.SDK.getTag(FlexionAnalytics.class);

    private final Context context;

    private final ProviderServiceLoader loader;

    /**
     * Set by startSession; endSession reports the time elapsed since it, so the two calls are
     * meant to come in that order.
     */
    private long sessionStart;

    public FlexionAnalytics(Context context, ProviderServiceLoader loader) {
        this.context = context;
        this.loader = loader;
    }

    public synchronized void startSession(Context context) {
        sessionStart = System.currentTimeMillis();
        Log.i(TAG, "session started: " + context.getPackageName());
    }

    public synchronized void endSession(Context context) {
        // A session started at 1000 and ended at 4500 logs "session ended after 3500 ms".
        Log.i(TAG, "session ended after " + (System.currentTimeMillis() - sessionStart) + " ms");
    }

    public void log(AnalyticsEvent event) {
        Log.i(TAG, String.valueOf(event));
    }

    public void logError(String error, String message, String source) {
        Log.e(TAG, error + ": " + message + " (" + source + ")");
    }

    @Override
    public void publish(AnalyticsEvent event) {
        log(event);
    }
}

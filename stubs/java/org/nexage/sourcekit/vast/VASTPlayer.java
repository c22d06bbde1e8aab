// Stand-in for Nexage SourceKit's VASTPlayer (Nexage VAST SDK): a load of a tag url makes the video ready, playVideo plays it with showOutcome.
package org.nexage.sourcekit.vast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VASTPlayer {
    /** How the next show ends: "completed" (watched, rewarded), "skipped" or "failed"; set by a test. */
    public static String showOutcome = "completed";

    /** The error code of a load without a url. */
    public static final int ERROR_NO_URL = 1;

    private final VASTPlayerListener mListener;
    private boolean mReady = false;

    public interface VASTPlayerListener {
        void vastReady();

        void vastError(int error);

        void vastClick();

        void vastComplete();

        void vastDismiss();

        void vastShowFailed();
    }

    public VASTPlayer(Context context, VASTPlayerListener listener) {
        mListener = listener;
    }

    public void loadVideoWithUrl(final String urlString) {
        post(new Runnable() {
            @Override
            public void run() {
                mReady = urlString != null && !urlString.isEmpty();
                if (mReady) mListener.vastReady();
                else mListener.vastError(ERROR_NO_URL);
            }
        });
    }

    public void playVideo() {
        final boolean ready = mReady;
        final String outcome = showOutcome;
        mReady = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (!ready || "failed".equals(outcome)) {
                    mListener.vastShowFailed();
                    return;
                }
                if ("completed".equals(outcome)) mListener.vastComplete();
                mListener.vastDismiss();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

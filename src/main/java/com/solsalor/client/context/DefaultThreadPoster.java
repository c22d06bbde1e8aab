/*
 * Wraps one Handler bound to the main looper, so posted and delayed runnables run on the main
 * thread in queue order.
 */
package com.solsalor.client.context;

import android.os.Handler;
import android.os.Looper;

/** Runs on the main thread. */
public class DefaultThreadPoster implements MessageDispatcher {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void post(Runnable r) {
        handler.post(r);
    }

    @Override
    public void postDelayed(Runnable r, long delay) {
        handler.postDelayed(r, delay);
    }

    @Override
    public boolean isIdle() {
        // True when the main queue has no message due now.
        return Looper.getMainLooper().getQueue().isIdle();
    }
}

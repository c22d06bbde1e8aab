/*
 * Wraps one Handler so callers can post and cancel delayed runnables through it, each call
 * forwarded to that Handler unchanged.
 */
package com.rennetec.library;

import android.os.Handler;

/**
 * The delayed posts of one Handler.
 */
public class HandlerQueue {
    private final Handler handler;

    public HandlerQueue(Handler handler) {
        this.handler = handler;
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public void postDelayed(Runnable runnable, long millis) {
        handler.postDelayed(runnable, millis);
    }
}

package com.solsalor.client.context;

/**
 * Runs Runnables immediately or after a delay. AppComponents exposes it through
 * getThreadPoster().
 */
public interface MessageDispatcher {

    void post(Runnable r);

    void postDelayed(Runnable r, long delay);

    boolean isIdle();

}

package com.solsalor.sdk.billing;

import android.util.Log;

import com.solsalor.util.LogTag;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs requests either asynchronously on a single-thread executor or synchronously on the calling thread.
 * 
 * For each request a separate watcher thread is started that enforces the timeout.
 */
public class TimeoutExecutor {

    static final String logTag = LogTag.SDK.getTag(TimeoutExecutor.class);

    /**
     * Applies to each request until setTimeoutMs changes it.
     */
    private static final int DEFAULT_TIMEOUT_MS = 130;

	/** Executor service for async calls */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Timeout applied to each request */
    volatile int timeoutMs;

    public TimeoutExecutor() {
        setTimeoutMs(DEFAULT_TIMEOUT_MS);
    }

    /**
     * shutdownNow interrupts a running request and discards queued ones. After that, submit in
     * runAsync rejects new requests.
     */
    public void shutdown() {
        if (!executor.isShutdown()) {
            executor.shutdownNow();
        }
    }

    /**
     * The field is volatile, so a value set here is seen by threads that read it later.
     */
    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /**
     * Asynchronous: Runs method on the executor's thread.
     * Calls are serialized, which means that if aMethodToBeCalled is called many time each executes right after the previous has completed.
     * @param aMethodToBeCalled - the actual method
     */
    public synchronized void runAsync(final TimedRequest aMethodToBeCalled) {
        Log.d(logTag, "Running request " + aMethodToBeCalled.getClass().getSimpleName() + " in async mode");
        // Every call starts its own watcher thread next to the single executor thread.
        final Future<?> taskFuture = executor.submit(aMethodToBeCalled);
        new Thread(new AsyncTimeoutWatcher(this, taskFuture, aMethodToBeCalled)).start();

    }

    /**
     * Synchronous - Runs method on the *same* Thread.
     * Calls are serialized, which means that if aMethodToBeCalled is called many time each executes right after the previous has completed.
     * @param aMethodToBeCalled - the actual method
     */
    public synchronized void runSync(final TimedRequest aMethodToBeCalled) {
        Log.d(logTag, "Running request " + aMethodToBeCalled.getClass().getSimpleName() + " in sync mode");
        // The watcher receives this thread and the latch. The latch is counted down when run ends,
        // whether it returns or throws.
        final Thread currentThread = Thread.currentThread();
        final CountDownLatch didTaskFinishInTime = new CountDownLatch(1);
        new Thread(new SyncTimeoutWatcher(this, didTaskFinishInTime, currentThread, aMethodToBeCalled)).start();

        try {
            // Runs on the caller's thread. Because both run methods are synchronized, other
            // callers wait until this request finishes.
            aMethodToBeCalled.run();
        } catch (Exception e) {
            Log.d(logTag, "Request timesout!",e );
        	// Any Exception from run goes to onFailure and is not rethrown.
        	aMethodToBeCalled.onFailure(e);
        } finally {
            didTaskFinishInTime.countDown();
            // Thread.interrupted() also clears the flag, so an interrupt aimed at this request
            // does not carry into the caller's later code.
            if (Thread.interrupted()) {
                Log.d(logTag, "Request timesout!");
            }
        }
    }

}

package com.sylarix.lib;

/**
 * Runnable that another thread can wait for: controlledRun() runs on the thread that runs it, and
 * waitFinish() blocks until it has finished. The wait gives up after WAIT_TIMEOUT_MS, so the
 * caller doesn't hang when the runnable never runs (for example when the GL thread is gone).
 */
public abstract class ControlledRunnable implements Runnable {
    private static final String TAG = "ControlledRunnable";
    private static final long WAIT_TIMEOUT_MS = 3000;

    private boolean finished = false;

    public abstract void controlledRun();

    @Override
    public final void run() {
        try {
            controlledRun();
        } finally {
            synchronized (this) {
                finished = true;
                notifyAll();
            }
        }
    }

    /**
     * Returns once run() has finished, after the timeout or when the waiting thread is
     * interrupted. Measured in real time (System.nanoTime), not in uptime.
     */
    public synchronized void waitFinish() {
        final long deadline = System.nanoTime() + WAIT_TIMEOUT_MS * 1000000L;
        while (!finished) {
            final long leftMs = (deadline - System.nanoTime()) / 1000000L;
            if (leftMs <= 0) {
                Log.w(TAG, "waitFinish timed out after " + WAIT_TIMEOUT_MS + " ms");
                return;
            }
            try {
                wait(leftMs);
            } catch (InterruptedException e) {
                Log.w(TAG, "waitFinish interrupted");
                return;
            }
        }
    }
}

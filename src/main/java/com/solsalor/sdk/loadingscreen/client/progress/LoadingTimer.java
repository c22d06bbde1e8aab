/*
 * Counts up to the listener's total milliseconds in sleeps of about 50 ms, measuring each tick by
 * wall-clock time so that late wakeups still count their real length. Paused ticks add nothing,
 * while unpaused ticks report progress and, once for each new whole second, the second number.
 * Reaching the total calls exit and then finish; stopping early through isFinished or an interrupt
 * calls finish only.
 */
package com.solsalor.sdk.loadingscreen.client.progress;

public class LoadingTimer implements Runnable {

    private static final int TICK_MILLIS = 50;

    private final int totalMillis;
    private final ProgressListener listener;

    private long lastTickMillis;
    private int elapsedMillis = 0;
    /**
     * Starting at -1 means second 0 is reported on the first unpaused tick, so the countdown text
     * shows the full timeout at once.
     */
    private int lastSecond = -1;

    /**
     * Instantiates a LoadingTimer object.
     *
     * @param listener the progress listener
     */
    public LoadingTimer(ProgressListener listener) {
        this.totalMillis = listener.getTotalMillis();
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.start();
        while (!listener.isFinished() && elapsedMillis < totalMillis) {
            try {
                lastTickMillis = System.currentTimeMillis();
                Thread.sleep(TICK_MILLIS);
                if (!listener.isPaused()) {
                    long elapsed = System.currentTimeMillis() - lastTickMillis;
                    listener.onProgress((int) elapsed);
                    // For example, with 52 ms ticks, the 20th tick brings the count to 1040, the
                    // second becomes 1, and onSecondElapsed(1) fires once.
                    elapsedMillis = (int) (elapsed + elapsedMillis);
                    int second = elapsedMillis / 1000;
                    if (second > lastSecond) {
                        listener.onSecondElapsed(second);
                        lastSecond = second;
                    }
                }
            } catch (InterruptedException e) {
                // Restores the interrupt status and leaves the loop; exit is skipped unless the
                // total had already been reached.
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (elapsedMillis >= totalMillis) {
            listener.exit();
        }
        listener.finish();
    }

}

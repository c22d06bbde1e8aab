package com.solsalor.sdk.loadingscreen.client.progress;

/**
 * Callbacks driven by LoadingTimer from its own thread. The presenter hands all widget work to the
 * main thread.
 */
public interface ProgressListener {

    /**
     * Executed when a new second is elapsed.
     *
     * @param second the actual second that was elapsed in the run
     */
    void onSecondElapsed(int second);

    /**
     * Executed when the progress gets started for the first time.
     */
    void start();

    /**
     * Pauses the timer run.
     */
    void pause();

    /**
     * Executed when the progress gets stopped.
     */
    void finish();

    /**
     * Executed when the progress is updated.
     *
     * @param elapsedMillis the milliseconds elapsed since the last update
     */
    void onProgress(int elapsedMillis);

    /**
     * Exits the loading screen flow.
     */
    void exit();

    /**
     * Resumes the timer run.
     */
    void resume();

    /**
     * Returns whether the progress has been finished.
     *
     * @return true if the progress was finished, false otherwise
     */
    boolean isFinished();

    /**
     * Returns whether the timer is paused or not
     *
     * @return true if the timer is currently paused, false otherwise
     */
    boolean isPaused();

    /**
     * Total run length in milliseconds. The timer reads it once, at construction.
     */
    int getTotalMillis();
}

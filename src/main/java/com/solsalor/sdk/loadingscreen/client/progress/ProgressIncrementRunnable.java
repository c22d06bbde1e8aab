/*
 * Adds one tick's measured milliseconds to the progress bar's current value on the UI thread;
 * ProgressBar clamps the result to the maximum set from totalMillis.
 */
package com.solsalor.sdk.loadingscreen.client.progress;

class ProgressIncrementRunnable implements Runnable {

    final LoadingScreenPresenter presenter;
    final int increment;

    ProgressIncrementRunnable(LoadingScreenPresenter presenter, int increment) {
        this.presenter = presenter;
        this.increment = increment;
    }

    @Override
    public void run() {
        presenter.progressBar.setProgress(presenter.progressBar.getProgress() + increment);
    }

}

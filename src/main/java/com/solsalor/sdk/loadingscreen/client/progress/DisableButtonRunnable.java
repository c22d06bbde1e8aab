/*
 * UI step posted to the main looper by the presenter's start. It shows the loading text above the
 * bar and greys and disables the exit button using the skin's disabled colours. It also sets the
 * progress bar maximum to totalMillis, so the per-tick increments fill the bar exactly.
 */
package com.solsalor.sdk.loadingscreen.client.progress;

class DisableButtonRunnable implements Runnable {

    final LoadingScreenPresenter presenter;

    DisableButtonRunnable(LoadingScreenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.aboveText.setText(presenter.skin.getText("loadingScreenAboveText"));
        presenter.button.setBackgroundColor(presenter.skin.getColor("loadingScreenDisabledButtonColor"));
        presenter.button.setTextColor(presenter.skin.getColor("loadingScreenDisabledButtonTextColor"));
        presenter.button.setEnabled(false);
        presenter.progressBar.setMax(presenter.totalMillis);
    }
}

/*
 * UI step posted to the main looper by the presenter's finish. It fills the progress bar by
 * setting both max and progress to totalMillis, shows the loaded text, and enables the exit button
 * with the skin's enabled colours. Because max is set here too, the bar ends full even if start
 * never set it.
 */
package com.solsalor.sdk.loadingscreen.client.progress;

class EnableButtonRunnable implements Runnable {

    final LoadingScreenPresenter presenter;

    EnableButtonRunnable(LoadingScreenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.progressBar.setMax(presenter.totalMillis);
        presenter.progressBar.setProgress(presenter.totalMillis);
        presenter.aboveText.setText(presenter.skin.getText("loadingScreenAboveTextLoaded"));
        presenter.button.setEnabled(true);
        presenter.button.setBackgroundColor(presenter.skin.getColor("loadingScreenEnabledButtonColor"));
        presenter.button.setTextColor(presenter.skin.getColor("loadingScreenEnabledButtonTextColor"));
    }

}

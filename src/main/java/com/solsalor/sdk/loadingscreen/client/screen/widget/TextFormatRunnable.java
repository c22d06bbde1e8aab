/*
 * Replaces every "{s}" in the view's template with the seconds value and sets the result as the
 * text; for example, "Wait {s}s" with 3 gives "Wait 3s".
 */
package com.solsalor.sdk.loadingscreen.client.screen.widget;

class TextFormatRunnable implements Runnable {

    final LoadingTextView view;
    final int seconds;

    TextFormatRunnable(LoadingTextView view, int seconds) {
        this.view = view;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        String text = view.template.replace("{s}", String.valueOf(seconds));
        view.setText(text);
    }

}

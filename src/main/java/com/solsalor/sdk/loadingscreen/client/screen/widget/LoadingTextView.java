package com.solsalor.sdk.loadingscreen.client.screen.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * A text view whose text comes from a template in which every "{s}" is replaced by a seconds
 * value.
 */
public class LoadingTextView extends TextView {

    final String template;

    /**
     * Instantiates a LoadingTextView object.
     */
    public LoadingTextView(Context context, String template) {
        super(context);
        this.template = template;
    }

    /**
     * Updates the contents of the textview using the given seconds
     *
     * @param seconds the current second to be used in the template
     */
    public void updateSeconds(int seconds) {
        // Posting runs the change on the view's UI thread, so the timer thread may call this.
        post(new TextFormatRunnable(this, seconds));
    }

}

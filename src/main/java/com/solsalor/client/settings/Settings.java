package com.solsalor.client.settings;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen dimensions: sizes given in width units (1/160 of the screen width, so that the callers'
 * dialog rows of up to 120 units fit a dialog 90 percent of the screen wide), in percent of the
 * screen height, or in dp, to pixels.
 */
public class Settings {

    private final DisplayMetrics metrics;

    public Settings(Context context) {
        this.metrics = context.getResources().getDisplayMetrics();
    }

    public int scaleWidth(float units) {
        return Math.round(metrics.widthPixels * units / 160f);
    }

    public int scaleHeight(float percent) {
        return Math.round(metrics.heightPixels * percent / 100f);
    }

    public int dpToPx(float dp) {
        return Math.round(dpToPxFloat(dp));
    }

    public float dpToPxFloat(float dp) {
        return dp * metrics.density;
    }
}

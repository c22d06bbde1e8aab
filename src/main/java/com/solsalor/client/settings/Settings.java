package com.solsalor.client.settings;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen dimensions: sizes given in percent of the screen width or height, or in dp, to pixels. */
public class Settings {

    private final DisplayMetrics metrics;

    public Settings(Context context) {
        this.metrics = context.getResources().getDisplayMetrics();
    }

    public int scaleWidth(float percent) {
        return Math.round(metrics.widthPixels * percent / 100f);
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

/*
 * Each constant holds where a screen starts, as a fraction of its own width and height;
 * createAnimation moves it from there to its place over 300 ms.
 */
package com.solsalor.client.sunshine.ui;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** How a screen comes in. */
public enum SlideDirection {
    /**
     * Example: a 400-pixel-wide view starts at x = -400 and slides to 0.
     */
    SLIDE_IN_FROM_LEFT(-1f, 0f),
    /**
     * Starts one full height below its place and rises into it.
     */
    SLIDE_IN_FROM_BOTTOM(0f, 1f);

    private final float fromX;

    private final float fromY;

    private SlideDirection(float fromX, float fromY) {
        this.fromX = fromX;
        this.fromY = fromY;
    }

    public Animation createAnimation() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(300);
        return animation;
    }
}

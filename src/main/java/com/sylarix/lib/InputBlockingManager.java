package com.sylarix.lib;

/**
 * Touch blocking of the GL view.
 */
public class InputBlockingManager {

    /**
     * A new GL view starts with touch input enabled, whatever an earlier view was left with.
     */
    public static void reset(SylarixGLSurfaceView view) {
        if (view != null) {
            view.setDisableTouch(false);
        }
    }
}

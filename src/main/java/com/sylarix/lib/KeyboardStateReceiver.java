/*
 * Turns input-method show/hide result codes into two flags and passes both to native code on the
 * render thread through Sylarix.runOnRender. The first flag says whether the keyboard is visible
 * and the second whether that state actually changed. Each recognised code leads to exactly one
 * native call, and any other code is ignored.
 */
package com.sylarix.lib;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.inputmethod.InputMethodManager;

public class KeyboardStateReceiver extends ResultReceiver {

    public KeyboardStateReceiver() {
        super(null);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // The UNCHANGED codes still report visibility, but force is true only for RESULT_SHOWN or
        // RESULT_HIDDEN, that is, when the keyboard state really changed.
        switch (resultCode) {
            case InputMethodManager.RESULT_SHOWN:
            case InputMethodManager.RESULT_UNCHANGED_SHOWN:
                onKeyboardVisibilityChanged(true, resultCode == InputMethodManager.RESULT_SHOWN);
                break;
            case InputMethodManager.RESULT_HIDDEN:
            case InputMethodManager.RESULT_UNCHANGED_HIDDEN:
                onKeyboardVisibilityChanged(false, resultCode == InputMethodManager.RESULT_HIDDEN);
                break;
            default:
                break;
        }
    }

    protected static void onKeyboardVisibilityChanged(final boolean shown, final boolean force) {
        Sylarix.runOnRender(new Runnable() {
            @Override
            public void run() {
                nativeOnKeyboardVisibilityChanged(shown, force);
            }
        });
    }

    public static native void nativeOnKeyboardVisibilityChanged(boolean shown, boolean force);
}

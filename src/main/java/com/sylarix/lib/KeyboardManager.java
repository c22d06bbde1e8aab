package com.sylarix.lib;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens and closes the soft keyboard for the activity's DummyEdit. The IME's answer goes to
 * Sylarix.mKbdState, which tells the native side whether the keyboard is shown. While the keyboard
 * is open it counts as focus for the activity, so the game keeps running.
 */
public class KeyboardManager
{
    private static final String TAG = "KeyboardManager";
    private static InputMethodManager mInputManager = null;

    public static void init(Context context)
    {
        mInputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Native constants were (re)loaded: a keyboard left open from before is closed, and the
     * native side learns the keyboard state.
     */
    public static void onLoadConsts()
    {
        notifyKeyboardChange(false);
    }

    /**
     * Shows (true) or hides (false) the keyboard. Any thread; the work runs on the UI thread.
     */
    public static void notifyKeyboardChange(final boolean show)
    {
        final SylarixActivity activity = Sylarix.getActivity();
        if (activity == null || mInputManager == null)
        {
            Log.d(TAG, "notifyKeyboardChange(" + show + ") skipped: not initialized");
            return;
        }
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DummyEdit edit = activity.getEdit();
                if (edit == null)
                {
                    return;
                }
                if (show)
                {
                    edit.requestFocus();
                    mInputManager.showSoftInput(edit, 0, Sylarix.mKbdState);
                }
                else
                {
                    mInputManager.hideSoftInputFromWindow(edit.getWindowToken(), 0, Sylarix.mKbdState);
                }
                activity.onKeyboardFocus(show);
            }
        });
    }

    public static native void nativeTextFieldChanged(String text, int changeId);

    public static native void nativeKeyDown(int keyCode);
}

package com.sylarix.lib;

import android.content.Context;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * The hidden text field that receives the soft keyboard's input. Every edit and the done/enter
 * action go to the native side through TextInputWrapper; KeyboardManager opens and closes the
 * keyboard for it.
 */
public class DummyEdit extends EditText
{
    private static final String TAG = "DummyEdit";

    public DummyEdit(Context context)
    {
        super(context);
        // One line with a Done action; in landscape the IME must not cover the game with its own
        // full-screen editor.
        setSingleLine();
        setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);

        TextInputWrapper wrapper = new TextInputWrapper();
        addTextChangedListener(wrapper);
        setOnEditorActionListener(wrapper);
    }

    /**
     * The activity gives the edit no height, but a view without size can't take focus (API 28+)
     * and the soft keyboard opens only for the focused view: it keeps one pixel, under the GL view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), Math.max(1, getMeasuredHeight()));
    }

    /**
     * Back closes the soft keyboard before the activity sees it; the keyboard state is updated
     * here, since the IME reports nothing to the app.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            KeyboardManager.notifyKeyboardChange(false);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Debug builds only: the message, with the number of spans (IME composing marks) on text.
     */
    public static void debugLog(String msg, CharSequence text)
    {
        if (Sylarix.isDebugBuild())
        {
            if (text instanceof Spanned)
            {
                msg += " spans=" + ((Spanned) text).getSpans(0, text.length(), Object.class).length;
            }
            Log.d(TAG, msg);
        }
    }
}

/*
 * Forwards edits and the enter/done action from an Android text field to native code on the GL
 * thread. Each text change carries an id from a static counter shared by all instances.
 * getCurrentChangeId exposes the latest id, so it can be compared with ids already posted to
 * native code.
 */
package com.sylarix.lib;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.util.concurrent.atomic.AtomicInteger;

class TextInputWrapper implements TextWatcher, OnEditorActionListener
{
    /**
     * Static, so ids increase across every wrapper instance; the first change gets 1.
     */
    private static AtomicInteger lastChangeId = new AtomicInteger();
    @Override
    public void afterTextChanged(Editable s)
    {
        DummyEdit.debugLog("afterTextChanged: <" + s + ">, span trans=" + s.nextSpanTransition(0, 1009, null), s);
        // The text is copied here because the Editable may change again before the GL thread runs.
        final String newText = s.toString();
        final int changeId = lastChangeId.incrementAndGet();
        Sylarix.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                KeyboardManager.nativeTextFieldChanged(newText, changeId);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        DummyEdit.debugLog("beforeTextChanged: <" + s.toString() + "> st=" + start + " " + count + "<->" + after, s);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        DummyEdit.debugLog("onTextChanged: newchars=<" + s.subSequence(start, start + count) + "> st=" + start + " " + before + "<->" + count, s);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // If triggered by an enter key, this is the event; otherwise, this is null.
        DummyEdit.debugLog("onEditorAction: id=" + actionId + " ev=" + event, null);
        // Enter arrives as IME_NULL with a key event, and only its ACTION_DOWN counts, so one
        // press is sent once. IME_ACTION_DONE counts with or without an event.
        if (((actionId == EditorInfo.IME_NULL) && (event != null) && (event.getAction() == KeyEvent.ACTION_DOWN)) || (actionId == EditorInfo.IME_ACTION_DONE))
        {
            Sylarix.runOnGLThread(new Runnable()
            {
                @Override
                public void run()
                {
                    KeyboardManager.nativeKeyDown(-KeyEvent.KEYCODE_ENTER);
                }
            });
            KeyboardManager.notifyKeyboardChange(false);
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }

    public int getCurrentChangeId()
    {
        return lastChangeId.get();
    }
};

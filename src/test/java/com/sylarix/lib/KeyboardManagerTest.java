/*
 * Checks how KeyboardManager and the game's edit field report keyboard input to the engine.
 * ShadowIme replaces InputMethodManager.showSoftInput so the keyboard opens only for the focused
 * view and answers its receiver with RESULT_SHOWN. Each test launches the game, pumps two frames,
 * takes the size of Engine.calls() as a baseline and then acts. callsAfter then pumps one more
 * frame and keeps only the key, text, keyboard and pause calls after the baseline, which are
 * compared in order.
 */
package com.sylarix.lib;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import engine.Engine;
import engine.FramePump;
import engine.Start;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeyboardManagerTest.ShadowIme.class)
public class KeyboardManagerTest {
    /** The system's input method: it opens for the focused view only and, as it does on hiding, answers the receiver. */
    @Implements(InputMethodManager.class)
    public static class ShadowIme extends ShadowInputMethodManager {
        @Implementation
        protected boolean showSoftInput(View view, int flags, ResultReceiver receiver) {
            // An unfocused view gets false without reaching the base shadow, so the keyboard stays
            // closed.
            if (!view.isFocused()) return false;
            super.showSoftInput(view, flags, receiver);
            receiver.send(InputMethodManager.RESULT_SHOWN, null);
            return true;
        }
    }

    /** The engine's keyboard calls from the given index on, after a frame has drained the render queue. */
    private static List<String> callsAfter(int from, SylarixActivity game) {
        // One frame drains the render queue, so keyboard-state calls queued there appear in the
        // list.
        FramePump.pump(game, 1);
        // subList is a view of the engine's list; copying it first keeps removeIf from deleting
        // calls from the engine's own record.
        List<String> calls = new ArrayList<>(Engine.calls().subList(from, Engine.calls().size()));
        // Keeps calls whose names start with nativeKey, nativeText, nativeOnKeyboard or
        // nativeOnPause.
        calls.removeIf(call -> !call.matches("native(Key|Text|OnKeyboard|OnPause).*"));
        return calls;
    }

    @Test
    public void engineOpensTheKeyboardAndGetsEachChangeTheDoneKeyAndTheKeyboardState() throws Exception {
        SylarixActivity game = (SylarixActivity) Start.follow(Start.launch(Intent.CATEGORY_LAUNCHER));
        // Two frames before the baseline keep the launch's own calls out of the comparison.
        FramePump.pump(game, 2);
        int from = Engine.calls().size();

        KeyboardManager.notifyKeyboardChange(true);
        InputConnection ime = game.getEdit().onCreateInputConnection(new EditorInfo());
        // Each commit reports the whole field text so far, so the second one gives "Oak".
        ime.commitText("Oa", 1);
        ime.commitText("k", 1);
        // The done action reaches the engine as the same -66 key that a hardware enter gives in
        // the other test.
        ime.performEditorAction(EditorInfo.IME_ACTION_DONE);

        // text and keys go on the GL thread, the keyboard state on the render queue
        assertEquals(List.of("nativeTextFieldChanged(Oa, 1)", "nativeTextFieldChanged(Oak, 2)", "nativeKeyDown(-66)",
                "nativeOnKeyboardVisibilityChanged(true, true)", "nativeOnKeyboardVisibilityChanged(false, true)"),
                callsAfter(from, game));
    }

    @Test
    public void openKeyboardKeepsTheGameRunningAndEnterOrBackClosesIt() throws Exception {
        SylarixActivity game = (SylarixActivity) Start.follow(Start.launch(Intent.CATEGORY_LAUNCHER));
        FramePump.pump(game, 2);
        View root = game.getWindow().getDecorView();
        int from = Engine.calls().size();

        KeyboardManager.notifyKeyboardChange(true);
        // The window losing focus while the keyboard is open is where the nativeOnPause call in
        // the expected list comes from.
        game.onWindowFocusChanged(false);
        // a hardware enter: its down sends enter once and closes the keyboard, its up sends nothing
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        game.onWindowFocusChanged(true);
        KeyboardManager.notifyKeyboardChange(true);
        // Back is caught before the input method gets it and closes the reopened keyboard, giving
        // the last visibility pair.
        root.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertEquals(List.of("nativeKeyDown(-66)", "nativeOnPause()",
                "nativeOnKeyboardVisibilityChanged(true, true)", "nativeOnKeyboardVisibilityChanged(false, true)",
                "nativeOnKeyboardVisibilityChanged(true, true)", "nativeOnKeyboardVisibilityChanged(false, true)"),
                callsAfter(from, game));
    }
}

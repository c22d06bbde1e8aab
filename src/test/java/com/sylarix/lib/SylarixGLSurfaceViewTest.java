/*
 * Drives finger input into the game screen and checks the exact sequence of input calls the engine
 * receives. start launches the game, draws two frames and marks the size of the engine call log.
 * touch builds a multi-pointer MotionEvent and dispatches it through the window's decor view.
 * inputCalls draws one more frame and returns only the input-related calls logged after the mark.
 * One test covers a drag, a two-finger pinch and the loading screen giving input back; the other
 * covers the first finger lifting while the second stays down.
 */
package com.sylarix.lib;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sylarix.township.lib.GameActivity;

import engine.Engine;
import engine.FramePump;
import engine.Start;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class SylarixGLSurfaceViewTest {
    private SylarixActivity game;
    /**
     * Size of the engine call log once launch is done, so inputCalls skips every call made before
     * the test's own input.
     */
    private int from;

    private void start() throws Exception {
        game = (SylarixActivity) Start.follow(Start.launch(Intent.CATEGORY_LAUNCHER));
        FramePump.pump(game, 2);
        from = Engine.calls().size();
    }

    /** A finger event on the game screen: pointer i (id firstId + i) at xy[2i], xy[2i+1]. */
    private void touch(int action, int firstId, float... xy) {
        // Coordinates come in x, y pairs; an odd trailing value is dropped by the integer
        // division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = firstId + i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        View screen = game.getWindow().getDecorView();
        // Meta state, buttons, device, edge flags, source and flags are all zero and both
        // precisions 1. Dispatching from the decor view lets the window route the event to
        // whichever view shows the game.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** The engine's input calls since start(), once a frame has drained the render queue. */
    private List<String> inputCalls() {
        // Without this frame, events still waiting for the renderer would be missing from the
        // list.
        FramePump.pump(game, 1);
        // The sublist is copied because removeIf on the view would delete entries from the
        // engine's own log.
        List<String> calls = new ArrayList<>(Engine.calls().subList(from, Engine.calls().size()));
        // Prefix match, so nativeSetAnchorPoint passes through SetAnchor, nativeScaleBegin and
        // nativeScaleEnd through Scale, and nativeLoadingViewWasHidden through LoadingView.
        calls.removeIf(call -> !call.matches("native(Touch|CancelMouse|Scale|SetAnchor|LoadingView|DisableInput).*"));
        return calls;
    }

    private static int pointer(int action, int index) {
        // Puts the pointer index into the action's index bits; e.g. ACTION_POINTER_DOWN (5) with
        // index 1 gives 5 | 1 << 8 = 261.
        return action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    @Test
    public void fingerAndPinchReachTheEngineAndInputComesBackWhenLoadingEnds() throws Exception {
        start();
        touch(MotionEvent.ACTION_DOWN, 0, 10, 20);
        touch(MotionEvent.ACTION_MOVE, 0, 30, 40);
        touch(MotionEvent.ACTION_UP, 0, 30, 40);
        touch(MotionEvent.ACTION_DOWN, 0, 200, 200);
        touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 0, 200, 200, 440, 200);
        touch(MotionEvent.ACTION_MOVE, 0, 100, 200, 540, 200);
        touch(MotionEvent.ACTION_MOVE, 0, 50, 200, 590, 200);
        touch(pointer(MotionEvent.ACTION_POINTER_UP, 1), 0, 50, 200, 590, 200);
        touch(MotionEvent.ACTION_UP, 0, 50, 200);
        // the engine disables its input and shows the loading screen; hiding it gives input back
        Sylarix.disableInput(true);
        GameActivity.showLoading(false);
        GameActivity.fadeOutLoading(true);

        // Touch codes are the action values, 0 down, 1 up and 2 move. The anchor is the midpoint
        // of the fingers: (200 + 440) / 2 = 320. The second pinch move widens the span from 540 -
        // 100 = 440 to 590 - 50 = 540, and 540 / 440 gives 1.2272727. The second finger's own down
        // is never sent as a touch; it cancels the drag instead.
        assertEquals(List.of("nativeTouch(0, 10, 20)", "nativeTouch(2, 30, 40)", "nativeTouch(1, 30, 40)",
                "nativeTouch(0, 200, 200)", "nativeCancelMouse()", "nativeSetAnchorPoint(320, 200, false)",
                "nativeScaleBegin()", "nativeSetAnchorPoint(320, 200, true)", "nativeScale(1.0)", "nativeTouch(2, 100, 200)",
                "nativeSetAnchorPoint(320, 200, true)", "nativeScale(1.2272727)", "nativeTouch(2, 50, 200)",
                "nativeCancelMouse()", "nativeScaleEnd()",
                "nativeDisableInput(true)", "nativeLoadingViewWasHidden()", "nativeDisableInput(false)"), inputCalls());
    }

    @Test
    public void secondFingerCancelsTheDragAndTheFingerLeftTakesOverWithoutATouchUp() throws Exception {
        start();
        touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
        touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 0, 100, 100, 300, 100);
        touch(pointer(MotionEvent.ACTION_POINTER_UP, 0), 0, 100, 100, 300, 100);
        touch(MotionEvent.ACTION_MOVE, 1, 310, 100);
        touch(MotionEvent.ACTION_UP, 1, 310, 100);

        // Pointer 0 lifts first, so the drag passes to the finger at 300, 100. It arrives as code
        // 5 with no touch-up for the first finger, its move is a plain 2, and its final lift
        // yields only a cancel.
        assertEquals(List.of("nativeTouch(0, 100, 100)", "nativeCancelMouse()", "nativeTouch(5, 300, 100)",
                "nativeTouch(2, 310, 100)", "nativeCancelMouse()"), inputCalls());
    }
}

/*
 * Hosts the GL renderer and turns Android touch input into native calls queued with
 * Sylarix.runOnRender. onTouchEvent first checks for a two-finger double tap. It then feeds
 * selected events to a double-tap detector and, if that detector does not consume them, to the
 * pinch detector. Last, it tracks one main finger by pointer id to send down, move, up or cancel.
 * ScaleListener sends the anchor point and scale factor, and endScale sends the matching scale end
 * once per pinch. Key events and handled touch events restart ScreenOnKeeper's timer, and
 * onResume/onPause start and stop a Choreographer callback that pings the renderer each frame.
 */
package com.sylarix.lib;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.graphics.PointF;
import android.os.Handler;
import android.provider.Settings;
import android.view.Choreographer;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * View that owns the GL renderer. It reports one "main finger" to native code as touch down, move
 * and up, and turns pinches into native scale calls. Every native call is queued through
 * Sylarix.runOnRender rather than made directly from the UI thread.
 */
public class SylarixGLSurfaceView extends GLSurfaceViewV17 {
    /**
     * Created in the constructor; its Reset is called on construction, resume, key down and each
     * touch event that isn't dropped by mDisableTouch.
     */
    private ScreenOnKeeper screenOnKeeper = null;

    /**
     * True only after a first-finger ACTION_DOWN. A handover to another finger sets it false, so
     * the later ACTION_UP is sent as a cancel rather than an up.
     */
    private boolean isTouched = false;
    /**
     * Pointer id, not index, of the finger reported to native code; FINGER_NOT_SET_ID means no
     * finger is reported, and then moves, ups and cancels send nothing.
     */
    private int mainFingerId = FINGER_NOT_SET_ID;

    /**
     * Event time of the last counted two-finger down; 0 means no first tap is pending.
     */
    private long timeEvent = 0;
    /**
     * System double-tap timeout in ms: the largest gap between two two-finger downs that still
     * counts as a double tap.
     */
    private final int TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    public interface ITwoFingerDoubleTapAction {
        void run();
    }

    /**
     * Set in onScaleBegin and cleared only by endScale, so nativeScaleEnd is queued once per
     * pinch, on finger up or cancel.
     */
    private boolean scaleInProcess = false;
    private static final int FINGER_NOT_SET_ID = -1;

    /**
     * Static, so it applies to every instance; onPause combines it with the one-shot
     * mDropGlContextNext.
     */
    private static boolean mPreserveGlContext = true;
    /**
     * One-shot request: only the next onPause drops the GL context, and onPause clears the flag.
     */
    private boolean mDropGlContextNext = false;
    /**
     * When true, onTouchEvent still runs the two-finger double-tap check but returns before the
     * gesture detectors and finger tracking.
     */
    private boolean mDisableTouch = false;
    private ITwoFingerDoubleTapAction doubleTapAction = null;

    private static final String TAG = "SylarixGLSurfaceView";

    @TargetApi(16)
    public SylarixGLSurfaceView(Context context) {
        super(context);

        this.screenOnKeeper = new ScreenOnKeeper(context);
        screenOnKeeper.Reset();

        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();

        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means ES 2.0 or
        // newer.
        if (configurationInfo.reqGlEsVersion >= 0x20000) {

            // Request an OpenGL ES 2.x compatible context.
            this.setEGLContextClientVersion(2);

        }

        mRenderer = new SylarixRenderer();
        // 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        this.setRenderer(mRenderer);

        // Create our ScaleGestureDetector
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // The base listener ignores everything; only the double-tap listener set next has an
        // effect.
        mDoubleTapScaleDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
        mDoubleTapScaleDetector.setOnDoubleTapListener(new DoubleTapScaleListener());

        if (android.os.Build.VERSION.SDK_INT >= 16) {
            // notify the renderer on every vsync
            choreographerCallback = new Choreographer.FrameCallback() {
                @TargetApi(16)
                @Override
                public void doFrame(long frameTimeNanos) {
                    mRenderer.onSynced();
                    // Re-posting from inside doFrame keeps the callback firing every frame until
                    // onPause removes it.
                    Choreographer.getInstance().postFrameCallback(this);
                }
            };
        }
    }

    /**
     * Invoked when the activity's lifecycle is resumed.
     */
    @Override
    public void onResume() {
        screenOnKeeper.Reset();

        // Clears a touch left over from before the pause, so a late ACTION_UP goes through
        // onFingerUp's cancel path.
        isTouched = false;
        super.onResume();

        if (android.os.Build.VERSION.SDK_INT >= 16) {
            Choreographer.getInstance().postFrameCallback(choreographerCallback);
        }
    }

    /**
     * Invoked when the activity's lifecycle is paused.
     */
    @Override
    public void onPause() {
        // Set before super.onPause so this pause uses it. Example: after setDropGlContextOnPause,
        // one pause releases the context, and the next keeps it again if the static flag is on.
        setPreserveEGLContextOnPause(mPreserveGlContext && !mDropGlContextNext);
        mDropGlContextNext = false;

        super.onPause();

        if (android.os.Build.VERSION.SDK_INT >= 16) {
            Choreographer.getInstance().removeFrameCallback(choreographerCallback);
        }
    }

    /**
     * Returns the renderer used in this view.
     *
     * @return SylarixRenderer
     */
    public SylarixRenderer getRenderer() {
        return mRenderer;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.screenOnKeeper.Reset();
        return super.onKeyDown(keyCode, event);
    }

    private GestureDetector mDoubleTapScaleDetector;

    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        final int pointerCount = event.getPointerCount();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;

        // Example with TIMEOUT 300: a two-finger down at t=1000 stores 1000, and another at t=1200
        // gives 200 < 300 and runs the action. An ACTION_UP at t=1400 or later resets the time to
        // 0 instead.
        if (isActiveTwoFingerDoubleTap() && pointerCount == 2) {

            // Pointer downs during an active pinch do not count as taps.
            if ((actionCode == MotionEvent.ACTION_DOWN || actionCode == MotionEvent.ACTION_POINTER_DOWN) && !mScaleDetector.isInProgress()) {
                if (timeEvent != 0) {
                    long previousTime = timeEvent;
                    timeEvent = event.getEventTime();

                    if (timeEvent - previousTime < TIMEOUT) {
                        onTwoFingerDoubleTap(event);
                    }
                } else {
                    timeEvent = event.getEventTime();
                }
            }
        }

        if (mDisableTouch) {
            return true;
        }

        // Exceptions from either detector are swallowed so the finger tracking below still runs.
        try {
            // Detectors see single-finger down, up and cancel, any pointer up, and every event
            // with two or more pointers; single-finger moves never reach them. The scale detector
            // gets the event only when the double-tap detector doesn't consume it.
            if ((pointerCount == 1 && (actionCode == MotionEvent.ACTION_DOWN || actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL) || actionCode == MotionEvent.ACTION_POINTER_UP) || pointerCount > 1) { // process double tap only for zooms / multitouch.
                if (!mDoubleTapScaleDetector.onTouchEvent(event)) {
                    mScaleDetector.onTouchEvent(event);
                }
            }
        } catch (Exception ignored) {}

        if (actionCode == MotionEvent.ACTION_DOWN) {
            onFingerDown(event, 0, true);
        } else if (actionCode == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger cancels the main finger's native touch but keeps mainFingerId, so
            // its moves are still sent.
            onFingerResetTouch();
        } else if (actionCode == MotionEvent.ACTION_UP) {
            onFingerUp(event);

            if (isActiveTwoFingerDoubleTap() && event.getEventTime() - timeEvent >= TIMEOUT) {
                timeEvent = 0;
            }
        } else if (actionCode == MotionEvent.ACTION_POINTER_UP) {
            final int pointerUpIndex = event.getActionIndex();

            // When the main finger lifts, the next pointer index (wrapping) becomes the main
            // finger. Example: 3 pointers, index 2 lifted gives (2+1)%3 = 0. The lifted pointer is
            // still in the event, so pointerCount is at least 2 here.
            if (event.findPointerIndex(mainFingerId) == pointerUpIndex) {
                int pointerDownIndex = (pointerUpIndex + 1) % pointerCount;
                onFingerDown(event, pointerDownIndex, false);
            }
        } else if (actionCode == MotionEvent.ACTION_CANCEL) {
            onMainFingerReset();
            endScale();
        } else if (actionCode == MotionEvent.ACTION_MOVE) {
            onMainFingerMove(event);
        }

        screenOnKeeper.Reset();
        // Returns true even while disabled, so the view keeps receiving the rest of the gesture.
        return true;
    }

    private SylarixRenderer mRenderer;
    private ScaleGestureDetector mScaleDetector;

    private android.view.Choreographer.FrameCallback choreographerCallback;

    public static boolean getPreserveGlContextOnPause() {
        return mPreserveGlContext;
    }

    public static void setPreserveGlContextOnPause(boolean on) {
        mPreserveGlContext = on;
    }

    public void setDropGlContextOnPause() {
        mDropGlContextNext = true;
    }

    /**
     * Acts only on a change; disabling also cancels any native touch in progress.
     */
    public void setDisableTouch(final boolean val) {
        if (mDisableTouch != val) {
            mDisableTouch = val;
            if (mDisableTouch) {
                Log.d(TAG, "Touch input disabled");
                onFingerResetTouch();
            } else {
                Log.d(TAG, "Touch input enabled");
            }
        }
    }

    public boolean isTouchInProgress() {
        return isTouched;
    }

    /**
     * isFirstDown separates a real first touch (ACTION_DOWN) from a handover after the main finger
     * lifts (ACTION_POINTER_DOWN).
     */
    private void onFingerDown(final MotionEvent event, final int pointerIndex, final boolean isFirstDown) {
        isTouched = isFirstDown;
        final int action = isFirstDown ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_POINTER_DOWN;
        // Coordinates are copied into final ints now, because the MotionEvent may be recycled
        // before the queued Runnable runs on the render side.
        final int x = (int) event.getX(pointerIndex);
        final int y = (int) event.getY(pointerIndex);

        mainFingerId = event.getPointerId(pointerIndex);

        Sylarix.runOnRender(new Runnable() {
            @Override
            public void run() {
                Sylarix.nativeTouch(action, x, y);
            }
        });
    }

    private void onFingerUp(final MotionEvent event) {
        // A touch already cancelled or handed over gets a cancel instead of an up. The scale end
        // and the state reset below happen in every case.
        if (!isTouched) {
            onFingerResetTouch();
        } else if (mainFingerId != FINGER_NOT_SET_ID) {
            final int fingerIndex = event.findPointerIndex(mainFingerId);

            if (fingerIndex != -1) {
                final int x = (int) event.getX(fingerIndex);
                final int y = (int) event.getY(fingerIndex);

                Sylarix.runOnRender(new Runnable() {
                    @Override
                    public void run() {
                        Sylarix.nativeTouch(MotionEvent.ACTION_UP, x, y);
                    }
                });
            }
        }

        endScale();

        isTouched = false;
        mainFingerId = FINGER_NOT_SET_ID;
    }

    private void endScale() {
        if (scaleInProcess) {
            scaleInProcess = false;

            Sylarix.runOnRender(new Runnable() {
                @Override
                public void run() {
                    Sylarix.nativeScaleEnd();
                }
            });
        }
    }

    /**
     * Unlike onFingerResetTouch, also forgets the main finger, so moves are ignored until the next
     * first down.
     */
    private void onMainFingerReset() {
        onFingerResetTouch();
        mainFingerId = FINGER_NOT_SET_ID;
    }

    /**
     * Sends a cancel only if a main finger is set; isTouched is cleared either way.
     */
    private void onFingerResetTouch() {
        if (mainFingerId != FINGER_NOT_SET_ID) {
            Sylarix.runOnRender(new Runnable() {
                @Override
                public void run() {
                    Sylarix.nativeCancelMouse();
                }
            });
        }

        isTouched = false;
    }

    private void onMainFingerMove(final MotionEvent event) {
        if (mainFingerId != FINGER_NOT_SET_ID) {
            // Looks the finger up by id, because pointer indices shift when other fingers lift.
            final int fingerIndex = event.findPointerIndex(mainFingerId);

            if (fingerIndex != -1) {
                final int x = (int) event.getX(fingerIndex);
                final int y = (int) event.getY(fingerIndex);

                Sylarix.runOnRender(new Runnable() {
                    @Override
                    public void run() {
                        Sylarix.nativeTouch(MotionEvent.ACTION_MOVE, x, y);
                    }
                });
            }
        };
    }

    // zoom gestures support

    public void setTwoFingerDoubleTapAction(ITwoFingerDoubleTapAction action) {
        doubleTapAction = action;
    }

    private void onTwoFingerDoubleTap(MotionEvent event) {
        if (doubleTapAction != null) {
            doubleTapAction.run();
        }
    }

    /**
     * Two-finger double tap is active only in debug builds with a boolean preference set (default
     * false). The preference is read on every call, which can happen twice per touch event.
     */
    private boolean isActiveTwoFingerDoubleTap() {
        if (!Sylarix.isDebugBuild()) {
            return false;
        }

        SharedPreferences prefs = Sylarix.getPreferences();
        return prefs != null && prefs.getBoolean("AsanaReports", false);
    }

    /**
     * Passes double-tap events on to the scale detector, because returning true here stops
     * onTouchEvent from feeding that event to it.
     */
    private class DoubleTapScaleListener implements GestureDetector.OnDoubleTapListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mScaleDetector.onTouchEvent(e);
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            mScaleDetector.onTouchEvent(e);
            return true;
        }
    }

    /**
     * Begin queues the anchor point without forcing an update; each scale step forces one.
     * onScaleEnd sends nothing, because endScale does that on finger up or cancel.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private void adjustAnchorPointForGestureRecognizer(final PointF anchorPoint, final boolean forceUpdate) {
            Sylarix.runOnRender(new Runnable() {
                @Override
                public void run() {
                    Sylarix.nativeSetAnchorPoint((int) anchorPoint.x, (int) anchorPoint.y, forceUpdate);
                }
            });
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // The anchor call is queued before nativeScaleBegin, and the scale flag is set so
            // endScale later pairs the begin with an end.
            adjustAnchorPointForGestureRecognizer(new PointF(detector.getFocusX(), detector.getFocusY()), false /*don't force update*/);
            scaleInProcess = true;

            Sylarix.runOnRender(new Runnable() {
                @Override
                public void run() {
                    Sylarix.nativeScaleBegin();
                }
            });

            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            adjustAnchorPointForGestureRecognizer(new PointF(detector.getFocusX(), detector.getFocusY()), true);
            // ScaleGestureDetector reports the factor relative to the previous scale event, not to
            // the start of the pinch.
            final float newScaleFactor = detector.getScaleFactor();

            Sylarix.runOnRender(new Runnable() {
                @Override
                public void run() {
                    Sylarix.nativeScale(newScaleFactor);
                }
            });

            return true;
        }
    }

    /**
     * Keeps the screen on so that input idle time reaches about game_screen_off_timeout before the
     * screen goes off. Example: with a system timeout of 30000, the screen is held on for 30000 ms
     * after the last input, then the system's own 30000 ms applies, for about 60 s in total. If
     * the setting is missing, it counts as 0 and the full 60000 ms is held.
     */
    private class ScreenOnKeeper {
        private int game_screen_off_timeout = 60000; // 60 sec
        private int system_screen_off_timeout = 0; // not initialized

        public ScreenOnKeeper(Context context) {
            try {
                system_screen_off_timeout = android.provider.Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Settings.SettingNotFoundException e) {
                system_screen_off_timeout = 0;
            }
        }

        /**
         * The Handler binds to the looper of the thread that builds the view, so the keep-on flag
         * is cleared on that thread.
         */
        private Handler handler = new Handler();
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                setKeepScreenOn(false);
            }
        };

        public void Reset() {
            // Does nothing when the system timeout already reaches the game timeout.
            if (system_screen_off_timeout < game_screen_off_timeout) {
                setKeepScreenOn(true);

                // Removing the pending clear first leaves only one timer, so each input pushes the
                // deadline out.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, game_screen_off_timeout - system_screen_off_timeout);
            }
        }
    }
}

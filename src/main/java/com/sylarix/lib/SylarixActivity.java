/*
 * Builds the game screen and keeps native code in step with the Android lifecycle. onCreate stacks
 * a zero-height DummyEdit under a SylarixGLSurfaceView and queues native setup on the GL thread;
 * start, stop, destroy and low-memory events are then forwarded to native code through
 * Sylarix.runOnGLThread or Sylarix.runOnRender. Pause and resume both go through doPause and
 * doResume, which act only when mIsPaused flips. The calls into them come from onPause, onResume
 * and the focus handlers. An OrientationEventListener, enabled between onResume and onPause,
 * follows the auto-rotate setting and reports rotation changes to native code.
 */
package com.sylarix.lib;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.security.ProviderInstaller;

/**
 * Hosts the GL view and a hidden edit field in one FrameLayout, and pauses or resumes the native
 * side from three focus sources: window focus, keyboard focus and focus held by a SylarixDialog.
 */
public abstract class SylarixActivity extends LifeCycleActivity implements SylarixDialog.FocusListener {

  private static final String TAG = "SylarixActivity";

  /**
   * Last value read from Sylarix.isAutoRotate(); the orientation listener compares against it to
   * spot a change of the system setting.
   */
  private boolean autoRotateOn;

  private SylarixGLSurfaceView mGLView = null;
  private DummyEdit mEdit = null;
  private FrameLayout framelayout = null;

  /**
   * Combined window-or-keyboard focus; only processChangeFocus writes it, so restore and loss run
   * only on real transitions.
   */
  private boolean mHasFocus = false;
  /**
   * True while a SylarixDialog holds focus. It keeps the game running when the window loses focus
   * to that dialog.
   */
  private boolean mHasIndirectFocus = false;

  /**
   * Starts true so the first doResume really resumes; doResume and doPause check it, which makes
   * repeated calls no-ops.
   */
  protected boolean mIsPaused = true;
  private boolean mWindowFocus = false;
  private boolean mKeyboardFocus = false;

  /**
   * True from onResume until onPause.
   */
  public boolean isVisible = false;
  private boolean isActive = false;

  /**
   * Returns true after {@link #onStart()} was called and {@link #onStop()} wasn't called yet.
   *
   * Returns false after {@link #onStop()} was called or if the activity was never started.
   */
  public boolean isActive() {
    return isActive;
  }

  private OrientationEventListener mOrientationListener = null;
  /**
   * Starts at -1, so the first listener callback posts a rotation change unless the reported
   * orientation is also -1.
   */
  private int prevSurfaceRotation = -1;

  /**
   * Consulted in onDialogFocusChanged when a dialog gives up focus, to decide whether to pause.
   */
  public abstract boolean IsVisibleNativeDialog();

  /**
   * requestWindowFeature only works before content is set, so Init must be called before onCreate
   * reaches setContentView.
   */
  public void Init() {
    requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
    requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
  }

  public FrameLayout GetParentFramelayout()
  {
    return framelayout;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(TAG, "onCreate");
    SharedPreferences prefs = Sylarix.getPreferences();
    // A null preferences object counts as not disabled, so the provider install still runs.
    if (prefs != null && prefs.getBoolean("_DisableGmsProviderPatch_", false)) {
      Log.d(TAG, "Security provider installation disabled");
    }
    else {
      // The install runs asynchronously and its result is only logged; a failure does not stop the
      // activity from starting.
      ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
        @Override
        public void onProviderInstalled() {
          Log.d(TAG, "Security provider installed");
        }

        @Override
        public void onProviderInstallFailed(int errorCode, Intent intent) {
          Log.d(TAG, "Security provider installation failed code=" + errorCode);
        }
      });
    }

    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

    ViewGroup.LayoutParams framelayout_params =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
    framelayout = new FrameLayout(this);
    framelayout.setLayoutParams(framelayout_params);

    ViewGroup.LayoutParams edittext_layout_params =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

    // A height of 0 gives the edit field no visible area; it is added first, so the GL view added
    // next is drawn over it.
    edittext_layout_params.height = 0;
    mEdit = new DummyEdit(this);
    mEdit.setLayoutParams(edittext_layout_params);
    framelayout.addView(mEdit);

    mGLView = new SylarixGLSurfaceView(this);
    framelayout.addView(mGLView);

    setContentView(framelayout);

    // The orientation is set before the listener is created, so the listener starts from the
    // autoRotateOn value read here.
    initActivityOrientation();
    initRotationListener();

    Sylarix.runOnGLThread(new Runnable() {
      @Override
      public void run() {
        Sylarix.nativeSetGlThread();
      }
    });

    // Flush events queued for an already existing GL thread
    if (Sylarix.hasGLThread()) {
      Sylarix.flushEventsForGLThread();
    }
  }


  private void initActivityOrientation() {
    autoRotateOn = Sylarix.isAutoRotate();
    // USER_LANDSCAPE exists from API 18; below that, fixed landscape is requested only with
    // auto-rotate off, otherwise the current request is left alone.
    if (Build.VERSION.SDK_INT >= 18) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
    } else {
      if(!autoRotateOn)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
  }

  private void initRotationListener() {
    // Created here but only enabled in onResume and disabled in onPause.
    mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
      @Override
      public void onOrientationChanged(int orientation) {
        // Follow changes of the system auto-rotate setting
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
            && autoRotateOn != Sylarix.isAutoRotate()) {

          // With USER_LANDSCAPE requested, as initActivityOrientation does on API 18 and up, this
          // branch is skipped and only the rotation check below runs.
          autoRotateOn = Sylarix.isAutoRotate();

          if (autoRotateOn) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
          } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
          }
        }

        // The listener fires on every sensor update, so a task is posted to the render thread only
        // when the reported device orientation actually differs from the last one.
        if (prevSurfaceRotation != Sylarix.getCurrentDeviceOrientation()) {
          prevSurfaceRotation = Sylarix.getCurrentDeviceOrientation();
          Sylarix.runOnRender(new Runnable() {
            @Override
            public void run() {
              Sylarix.nativeRotationChange();
            }
          });
        }
      }
    };
  }

  @Override
  protected void onDestroy() {
    // Inside run, this is the runnable itself, so notify wakes the wait on myRunnable below.
    Runnable myRunnable = new Runnable() {
      @Override
      public void run() {
        Sylarix.nativeOnDestroy();
        synchronized (this) {
          notify();
        }
      }
    };

    // The event is queued while the monitor is held; the GL thread cannot reach notify until wait
    // releases it, so the wake-up cannot be missed. The UI thread blocks until nativeOnDestroy has
    // run; an interrupt is only printed.
    synchronized (myRunnable) {
      mGLView.queueEvent(myRunnable);
      try {
        myRunnable.wait();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    super.onDestroy();
  }

  @Override
  public void onStart() {
    Log.d(TAG, "onStart");

    super.onStart();
    isActive = true;

    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        Sylarix.nativeOnStart();
      }
    };

    // Posted without waiting, unlike the pause path.
    Sylarix.runOnGLThread(runnable);
  }

  @Override
  public void onStop() {
    Log.d(TAG, "onStop");
    super.onStop();
    isActive = false;

    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        Sylarix.nativeOnStop();
      }
    };

    Sylarix.runOnGLThread(runnable);
  }

  /**
   * Resumes the GL view first, then posts nativeOnResume for the render thread.
   */
  private void doResume() {
    Log.debugOnly(TAG, "doResume mIsPaused="+mIsPaused);
    if (mIsPaused) {
      mIsPaused = false;
      mGLView.onResume();
      Sylarix.runOnRender(new Runnable() {
        @Override
        public void run() {
          Sylarix.nativeOnResume();
        }
      });
      // Re-apply the input type on each resume
      mEdit.setInputType(mEdit.getInputType());
    }
  }

  /**
   * Synchronous: OpenAL is suspended on the calling thread, nativeOnPause runs on the GL thread,
   * and waitFinish holds this thread until it is done, so native pause completes before the GL
   * view's onPause stops its render thread.
   */
  private void doPause() {
    Log.debugOnly(TAG, "doPause start, mIsPause=" + mIsPaused);
    if (!mIsPaused) {
      mIsPaused = true;

      ControlledRunnable runnable = new ControlledRunnable() {

        @Override
        public void controlledRun() {
          Sylarix.nativeOnPause();
        }
      };

      // Suspend OpenAL context
      Sylarix.nativeSuspendAlContext();

      // Call paused hook in GL thread
      Sylarix.runOnGLThread(runnable);

      // Wait runnable
      runnable.waitFinish();

      mGLView.onPause();
    }
    Log.debugOnly(TAG, "doPause end");
  }

  @Override
  protected void onPause() {
    Log.d(TAG, "onPause");
    super.onPause();
    // Pauses unless a dialog holds indirect focus; mHasFocus is left as it is.
    handleFocusLoss();
    mOrientationListener.disable();
    isVisible = false;
  }

  @Override
  protected void onResume() {
    Log.d(TAG, "onResume");
    super.onResume();
    // Resumes only if direct or indirect focus is already held; otherwise resumption waits for
    // onWindowFocusChanged(true) through processChangeFocus.
    handleFocusRestore();

    // On devices that cannot detect orientation the listener stays disabled and no rotation
    // changes are reported.
    if (mOrientationListener.canDetectOrientation()) {
      mOrientationListener.enable();
    }

    isVisible = true;
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    Log.debugOnly(TAG, "onWindowFocusChanged hasFocus="+hasFocus);
    super.onWindowFocusChanged(hasFocus);
    mWindowFocus = hasFocus;
    processChangeFocus();
  }

  public void onKeyboardFocus(boolean hasFocus) {
    Log.debugOnly(TAG, "onKeyboardFocus");
    mKeyboardFocus = hasFocus;
    processChangeFocus();
  }

  public void processChangeFocus() {
    // Example: with the keyboard focused, losing window focus leaves newFocus true, so nothing is
    // paused.
    boolean newFocus = mKeyboardFocus || mWindowFocus;
    Log.debugOnly(TAG, "processChangeFocus mKeyboardFocus="+mKeyboardFocus+" mWindowFocus="+mWindowFocus+" mHasFocus="+mHasFocus);
    if (mHasFocus != newFocus) {
      mHasFocus = newFocus;
      if (mHasFocus) {
        handleFocusRestore();
      } else {
        handleFocusLoss();
      }
    }
  }

  private void handleFocusRestore() {
    Log.debugOnly(TAG, "handleFocusRestore mHasFocus="+mHasFocus+" mHasIndirectFocus="+mHasIndirectFocus);
    if (mHasFocus || mHasIndirectFocus) {
      doResume();
    }
  }

  private void handleFocusLoss() {
    Log.debugOnly(TAG, "handleFocusLoss mHasIndirectFocus="+mHasIndirectFocus);
    // Don't loss focus if some native dialog is opened
    if (!mHasIndirectFocus) {
      doPause();
    }
  }

  /**
   * true selects RENDERMODE_WHEN_DIRTY, where frames are drawn only on requestRender; the mode is
   * set only when it differs, and nothing happens before onCreate creates the view.
   */
  public void setRenderOnRequest(boolean isRenderOnRequest) {
    if (mGLView != null) {
      int newRenderMode = isRenderOnRequest
          ? GLSurfaceView.RENDERMODE_WHEN_DIRTY
          : GLSurfaceView.RENDERMODE_CONTINUOUSLY;

      if (mGLView.getRenderMode() != newRenderMode) {
        Log.d(TAG, "Settings rendering " + (isRenderOnRequest ? "request-based mode" : "normal mode"));
        mGLView.setRenderMode(newRenderMode);
      }
    }
  }

  public void requestRender() {
    // In continuous mode frames are drawn anyway, so the request is dropped.
    if (mGLView != null && mGLView.getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
      mGLView.requestRender();
    }
  }

  public boolean isRenderOnRequest() {
    return mGLView != null && mGLView.getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY;
  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    // Every key reaches the GL view first; the return value comes from the default activity
    // handling alone.
    mGLView.onKeyDown(keyCode, event);
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onLowMemory() {
    Log.debugOnly(TAG, "onLowMemory");
    super.onLowMemory();
    callNativeOnLowMemory();
  }

  @Override
  public void onTrimMemory(final int level) {
    Log.debugOnly(TAG, "onTrimMemory " + level);
    super.onTrimMemory(level);
    // Only the RUNNING levels, sent while the app is still in the foreground, reach native code;
    // background levels such as TRIM_MEMORY_UI_HIDDEN fall to default and are ignored.
    switch (level) {
      case TRIM_MEMORY_RUNNING_MODERATE:
      case TRIM_MEMORY_RUNNING_LOW:
      case TRIM_MEMORY_RUNNING_CRITICAL:
        callNativeOnLowMemory();
        break;

      default:
        break;
    }
  }

  private static void callNativeOnLowMemory() {
    Log.d(TAG, "callNativeOnLowMemory");
    // Posted to the render thread without waiting.
    Sylarix.runOnRender(new Runnable() {
      @Override
      public final void run() {
        Sylarix.nativeOnLowMemory();
      }
    });
  }

  public SylarixGLSurfaceView getGLView() {
    return mGLView;
  }

  public DummyEdit getEdit() {
    return mEdit;
  }

  @Override
  public void onDialogFocusChanged(final boolean dialogHasFocus) {
    Log.debugOnly(TAG, "onDialogFocusChanged dialogHasFocus="+dialogHasFocus+" mHasIndirectFocus="+mHasIndirectFocus+" mHasFocus="+mHasFocus);
    // Callers may be off the UI thread; the state change is moved there so it does not race with
    // the focus and lifecycle callbacks that also touch the focus flags.
    Sylarix.getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Repeated notifications with the same value are ignored.
        if (mHasIndirectFocus != dialogHasFocus) {
          mHasIndirectFocus = dialogHasFocus;
          if (mHasIndirectFocus) {
            // If direct focus is held the game is already running, so only a resume without it
            // matters.
            if (!mHasFocus) {
              handleFocusRestore();
            }
          } else {
            // Losing dialog focus pauses only when no direct focus is held and
            // IsVisibleNativeDialog reports true; otherwise the current state is kept.
            if (!mHasFocus && IsVisibleNativeDialog()) {
              handleFocusLoss();
            }
          }
        }
      }
    });
  }
}

package com.sylarix.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that hands each lifecycle step to the registered ILifecycleCallbacks, in the order they
 * were registered. Callbacks may be registered before super.onCreate: they are kept and get
 * onActivityCreated when onCreate runs.
 *
 * Activity results are not dispatched here. A subclass passes a result to the callbacks that can
 * claim it itself (GPlayActivity asks billing, Facebook and the video ads in turn), so no callback
 * sees the same result twice.
 */
public abstract class LifeCycleActivity extends Activity {

  public interface ILifecycleCallbacks {
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);

    /**
     * Returns true if the result was handled.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onLowMemory();
  }

  private final List<ILifecycleCallbacks> mCallbacks = new ArrayList<>();

  public void registerActivityLifecycleCallbacks(ILifecycleCallbacks callbacks) {
    mCallbacks.add(callbacks);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    for (ILifecycleCallbacks callbacks : mCallbacks) {
      callbacks.onActivityCreated(this, savedInstanceState);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    for (ILifecycleCallbacks callbacks : mCallbacks) {
      callbacks.onActivityStarted(this);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    for (ILifecycleCallbacks callbacks : mCallbacks) {
      callbacks.onActivityResumed(this);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    for (ILifecycleCallbacks callbacks : mCallbacks) {
      callbacks.onActivityPaused(this);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    for (ILifecycleCallbacks callbacks : mCallbacks) {
      callbacks.onActivityStopped(this);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    for (ILifecycleCallbacks callbacks : mCallbacks) {
      callbacks.onActivitySaveInstanceState(this, outState);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    for (ILifecycleCallbacks callbacks : mCallbacks) {
      callbacks.onActivityDestroyed(this);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    for (ILifecycleCallbacks callbacks : mCallbacks) {
      callbacks.onNewIntent(intent);
    }
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    for (ILifecycleCallbacks callbacks : mCallbacks) {
      callbacks.onLowMemory();
    }
  }
}

/*
 * Turns the Android activity lifecycle into events for the client's flow. onCreate prepares the
 * shared components first: it points them at this instance, installs the assets and stores the
 * game class name. Only then does it start the next startup module on a fresh launch, or send
 * ON_RECREATE when the activity is rebuilt from saved state. From then on, each lifecycle
 * callback, back key and configuration change goes out through send, and any activity result
 * arrives as GAME_EXIT.
 */
package com.solsalor.client.sunshine;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.solsalor.client.context.AppComponents;
import com.solsalor.client.context.AssetCopier;
import com.solsalor.client.context.ClientContext;
import com.solsalor.client.sunshine.state.LifecycleEvent;
import com.solsalor.client.sunshine.state.WrappeeEvent;
import com.solsalor.plugin.googleplay.replacement.client.ReplacementWrapperFlow;
import com.solsalor.shared.sunshine.event.EventId;
import com.solsalor.util.LogTag;

import java.io.IOException;

/**
 * Activity wrapping the game: it starts the client, runs the startup modules on itself (the
 * last one starts the game activity named by {@link #getWrappeeClassName()}) and hands its
 * lifecycle to the running flow as events.
 */
public abstract class WrapperActivity extends Activity {

    private static final String TAG = LogTag.COMMON.getTag(WrapperActivity.class);

    /**
     * Set in onCreate; send reads it, so no event can be sent before onCreate has run.
     */
    private AppComponents components;

    /** The class name of the game activity. */
    protected abstract String getWrappeeClassName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getOrCreate may return components made earlier, so setActivity points them at this
        // instance; onResume repeats it for the instance that becomes visible.
        components = ClientContext.getOrCreate(this);
        components.setActivity(this);
        try {
            new AssetCopier(this, components.getFileStorage()).ensureAssets();
        } catch (IOException e) {
            // A failed copy is only logged, and startup goes on without the assets.
            Log.w(TAG, "Could not install the assets", e);
        }
        // Written before startNext, so the value is in the settings before any startup module
        // runs.
        components.getSunshineSettings().put(ReplacementWrapperFlow.WRAPPEE_CLASS_KEY, getWrappeeClassName());
        // A null bundle means a fresh launch, and the next module starts; with saved state nothing
        // restarts, and the running flow only hears ON_RECREATE.
        if (savedInstanceState == null) {
            components.getSunshineEndpoints().startNext();
        } else {
            send(LifecycleEvent.ON_RECREATE);
        }
    }

    private void send(EventId event) {
        components.getSunshineServices().onEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        send(LifecycleEvent.ON_START);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        send(LifecycleEvent.ON_RESTART);
    }

    @Override
    protected void onResume() {
        super.onResume();
        components.setActivity(this);
        send(LifecycleEvent.ON_RESUME);
    }

    @Override
    protected void onPause() {
        // The event goes out before super, while the activity is still in the state it is leaving;
        // onStop and onDestroy keep the same order.
        send(LifecycleEvent.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        send(LifecycleEvent.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        send(LifecycleEvent.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never finishes the activity by itself; what BACK
        // does is left to the flow.
        send(LifecycleEvent.BACK);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only for changes the manifest lets the activity handle itself; for
        // other changes the activity is recreated, and onCreate sends ON_RECREATE instead.
        send(LifecycleEvent.ORIENTATION_CHANGED);
    }

    /** The game activity has returned. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result counts as the game having exited, whatever its request code or result code.
        send(WrappeeEvent.GAME_EXIT);
    }
}

/*
 * Finishes the activity it is run on and uses none of its other arguments; when that activity is
 * the wrapper, the wrapper closes.
 */
package com.solsalor.plugin.googleplay.replacement.client;

import android.app.Activity;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.flow.FlowHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;

/** Closes the wrapper once the game has exited. */
public class GameExitStep implements FlowHandler {

    @Override
    public void run(Activity activity, FlowId flowId, ModuleConfig config, StateHandler stateHandler, Object... args) {
        activity.finish();
    }
}

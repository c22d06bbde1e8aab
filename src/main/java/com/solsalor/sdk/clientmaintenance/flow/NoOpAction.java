/*
 * Target of SKIP and of confirming the optional screen. run does nothing and raises no further
 * event, so the app simply carries on.
 */
package com.solsalor.sdk.clientmaintenance.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.flow.FlowHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;

public class NoOpAction implements FlowHandler {
    @Override
    public void run(Activity activity, FlowId lastFlow, ModuleConfig config, StateHandler handler, Object... args) {
        //Nothing to do
    }
}

/*
 * Terminal step of the loading-screen flow, reached when the gate or show handler raises EXIT; its
 * run method takes no action.
 */
package com.solsalor.sdk.loadingscreen.client.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.flow.FlowHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;

public class ExitFlowHandler implements FlowHandler {

    @Override
    public void run(Activity activity, FlowId flowId,
                       ModuleConfig moduleConfig, StateHandler stateHandler, Object... data) {
    }

}

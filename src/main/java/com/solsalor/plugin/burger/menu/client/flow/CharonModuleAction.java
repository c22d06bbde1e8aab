/*
 * Marks the flow as running in the Charon module by putting "isCharonModule" = true into the flow
 * id. BurgerMenuFlow moves from this handler to BurgerMenuAction on a UI start.
 */
package com.solsalor.plugin.burger.menu.client.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.flow.FlowHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;

public class CharonModuleAction implements FlowHandler {

    @Override
    public void run(Activity activity, FlowId flowId, ModuleConfig moduleConfig, StateHandler stateHandler, Object... additionalParams) {
        flowId.put("isCharonModule", true);
    }
}

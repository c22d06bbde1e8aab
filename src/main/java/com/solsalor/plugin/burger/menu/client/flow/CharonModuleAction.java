package com.solsalor.plugin.burger.menu.client.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.flow.FlowAction;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;

public class CharonModuleAction implements FlowAction {

    @Override
    public void execute(Activity activity, FlowId flowId, ModuleConfig moduleConfig, StateHandler stateHandler, Object... additionalParams) {
        // Only marks the flow; shows no view. It runs before BurgerMenuAction in BurgerMenuFlow.
        flowId.putValue("isCharonModule", true);
    }
}

/*
 * Click listener bound to one module id; a click starts that module through the flow manager, then
 * sends START_FROM_UI to the state handler.
 */
package com.solsalor.client.sunshine.ui.action;

import android.view.View;

import com.solsalor.client.sunshine.controller.FlowManager;
import com.solsalor.client.sunshine.state.FlowTrigger;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.ui.menu.MenuService;

/** On a click, starts the module's flow as started from the UI. */
public class RowAction implements MenuService {

    private final FlowManager flowManager;

    private final StateHandler stateHandler;

    private final String moduleId;

    public RowAction(FlowManager flowManager, StateHandler stateHandler, String moduleId) {
        this.flowManager = flowManager;
        this.stateHandler = stateHandler;
        this.moduleId = moduleId;
    }

    @Override
    public void onClick(View v) {
        // Same order as SunshineCommandHandler: the module starts first, and the trigger event
        // follows.
        flowManager.start(moduleId);
        stateHandler.onEvent(FlowTrigger.START_FROM_UI);
    }
}

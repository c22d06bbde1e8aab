/*
 * Menu button listener that passes clicks to a RowAction for the module "burger-menu", unless the
 * flow values turn it off.
 */
package com.solsalor.client.sunshine.ui.menu;

import android.view.View;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.controller.FlowManager;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.ui.action.RowAction;

/** Opens the burger menu unless the flows have set "showBurgerMenu" to false. */
public class DefaultMenuService implements MenuService {

    private final FlowId flowId;

    private final RowAction menu;

    public DefaultMenuService(FlowId flowId, FlowManager flowManager, StateHandler stateHandler) {
        this.flowId = flowId;
        this.menu = new RowAction(flowManager, stateHandler, "burger-menu");
    }

    @Override
    public void onClick(View v) {
        // A missing value counts as true; any stored value other than Boolean.TRUE, false or
        // non-Boolean, keeps the menu closed.
        if (Boolean.TRUE.equals(flowId.get("showBurgerMenu", Boolean.TRUE))) {
            menu.onClick(v);
        }
    }
}

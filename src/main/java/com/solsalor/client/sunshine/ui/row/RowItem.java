package com.solsalor.client.sunshine.ui.row;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.ui.action.RowAction;
import com.solsalor.client.sunshine.ui.menu.MenuItem;

/** A menu entry shown in the menu of the charon module flow ("isCharonModule" set). */
public abstract class RowItem implements MenuItem {

    private final FlowId flowId;

    private final RowAction action;

    protected RowItem(FlowId flowId, RowAction action) {
        this.flowId = flowId;
        this.action = action;
    }

    @Override
    public boolean isEnabled() {
        return Boolean.TRUE.equals(flowId.get("isCharonModule", Boolean.FALSE));
    }

    @Override
    public RowAction createScreenItem() {
        return action;
    }
}

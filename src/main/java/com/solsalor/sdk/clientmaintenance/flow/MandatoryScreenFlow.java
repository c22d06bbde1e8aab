/*
 * Flow step that shows the mandatory maintenance screen by returning its ScreenType; that screen's
 * OK button leads to ExitAction.
 */
package com.solsalor.sdk.clientmaintenance.flow;

import com.solsalor.client.sunshine.flow.AbstractFlowHandler;
import com.solsalor.client.sunshine.ui.FlowDefinition;
import com.solsalor.sdk.clientmaintenance.screens.ScreenType;

public class MandatoryScreenFlow extends AbstractFlowHandler {
    @Override
    protected FlowDefinition createFlow() {
        return ScreenType.MANDATORY_MAINTENANCE_SCREEN;
    }
}

/*
 * Flow step that shows the optional maintenance screen by returning its ScreenType; that screen's
 * OK button leads to NoOpAction.
 */
package com.solsalor.sdk.clientmaintenance.flow;

import com.solsalor.client.sunshine.flow.AbstractFlowHandler;
import com.solsalor.client.sunshine.ui.FlowDefinition;
import com.solsalor.sdk.clientmaintenance.screens.ScreenType;

public class OptionalScreenFlow extends AbstractFlowHandler {
    @Override
    protected FlowDefinition createFlow() {
        return ScreenType.OPTIONAL_MAINTENANCE_SCREEN;
    }
}

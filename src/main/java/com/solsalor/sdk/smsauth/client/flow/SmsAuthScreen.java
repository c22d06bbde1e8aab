/*
 * Shows the SMS auth screen defined by SmsAuthScreenId and turns its back action into an ERROR
 * event.
 */
package com.solsalor.sdk.smsauth.client.flow;

import static com.solsalor.sdk.smsauth.client.event.SmsAuthEvent.ERROR;

import android.app.Activity;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.flow.AbstractFlowHandler;
import com.solsalor.client.sunshine.flow.FlowAlias;
import com.solsalor.client.sunshine.ui.FlowDefinition;
import com.solsalor.sdk.smsauth.client.ui.SmsAuthScreenId;

public class SmsAuthScreen extends AbstractFlowHandler {

    @Override
    protected FlowDefinition createFlow() {
        return SmsAuthScreenId.SMS_AUTH_SCREEN;
    }

    /**
     * Bound under the alias "back". It fires ERROR instead of ending the flow, so SmsAuthFlow
     * routes it to LoggingErrorStep.
     */
    @FlowAlias(names = "back")
    public void onBack(Activity activity, FlowId flowId, ModuleConfig config, StateHandler stateHandler, Object... params) {
        stateHandler.onEvent(ERROR);
    }
}

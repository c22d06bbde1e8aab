package com.solsalor.sdk.smsauth.client.flow;

import static com.solsalor.sdk.smsauth.client.event.SmsAuthEvent.ERROR;

import android.app.Activity;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.step.AbstractFlow;
import com.solsalor.client.sunshine.step.EventHandler;
import com.solsalor.client.sunshine.ui.FlowDefinition;
import com.solsalor.sdk.smsauth.client.ui.SmsAuthScreenId;

public class SmsAuthScreen extends AbstractFlow {

    @Override
    protected FlowDefinition getScreenDefinition() {
        return SmsAuthScreenId.SMS_AUTH_SCREEN;
    }

    @EventHandler(event = "back")
    public void onBack(Activity activity, FlowId flowId, ModuleConfig config, StateHandler stateHandler, Object... params) {
        // Back is reported as ERROR, so the flow logs it through LoggingErrorStep instead of
        // taking its BACK route to TerminalStep.
        stateHandler.onEvent(ERROR);
    }
}

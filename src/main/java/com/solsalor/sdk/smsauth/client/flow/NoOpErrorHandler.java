/*
 * Does nothing and fires no event, so the flow stops here. SmsAuthFlow sends StartStep's
 * MSISDN_VALIDATION_NOT_REQUIRED to this step.
 */
package com.solsalor.sdk.smsauth.client.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.flow.FlowHandler;

public class NoOpErrorHandler implements FlowHandler {

    @Override
    public void run(Activity activity, FlowId flowId, ModuleConfig config, StateHandler stateHandler, Object... params) {
        //end the flow
    }
}

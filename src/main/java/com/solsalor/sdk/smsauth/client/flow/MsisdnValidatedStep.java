/*
 * Records on the flow id that the MSISDN was validated, then hands over to AbstractPinFlow's run.
 * SmsAuthFlow reaches this step on MSISDN_VALIDATED.
 */
package com.solsalor.sdk.smsauth.client.flow;

import android.app.Activity;

import com.solsalor.client.http.HttpConfig;
import com.solsalor.client.logging.LoggerFactory;
import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.flow.FlowHandler;

public class MsisdnValidatedStep extends AbstractPinFlow implements FlowHandler {

    public MsisdnValidatedStep(HttpConfig initializer, LoggerFactory loggerFactory) {
        super(initializer, loggerFactory);
    }

    @Override
    public void run(Activity activity, FlowId flowId, ModuleConfig config, StateHandler stateHandler, Object... params) {
        // On a later start with this flow id, StartStep finds this flag and fires
        // MSISDN_VALIDATION_NOT_REQUIRED. The flag is stored before super.run is called.
        flowId.put("msisdnValidatedInThisSession", true);
        super.run(activity, flowId, config, stateHandler, params);

    }
}

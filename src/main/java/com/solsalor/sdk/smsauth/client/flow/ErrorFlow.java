/*
 * Flow handler whose run only sends SmsAuthEvent.ERROR to the state handler, ignoring the
 * activity, config and extras it receives.
 */
package com.solsalor.sdk.smsauth.client.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.flow.TracingFlowHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.sdk.smsauth.client.event.SmsAuthEvent;

public class ErrorFlow implements TracingFlowHandler {

	@Override
	public void run(Activity activity, FlowId flowId, ModuleConfig moduleConfig, StateHandler stateHandler, Object... extras) {
		stateHandler.onEvent(SmsAuthEvent.ERROR);
	}
}

/*
 * Pin flow that reports how often PIN entry limits were hit. It adds the total from
 * PinEntryLimits, built from the module config and FlowId, to the base class's start-count
 * attributes.
 */
package com.solsalor.sdk.smsauth.client.flow;

import android.app.Activity;

import com.solsalor.client.logging.LoggerFactory;
import com.solsalor.client.http.HttpConfig;
import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.flow.LoggingFlowHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.sdk.smsauth.client.config.PinEntryLimits;

import java.util.HashMap;
import java.util.Map;

public class PinEntryLimitFlow extends AbstractPinFlow implements LoggingFlowHandler {

	public PinEntryLimitFlow(HttpConfig platform, LoggerFactory loggerFactory) {
		super(platform, loggerFactory);
	}

	@Override
	public void run(Activity activity, FlowId flowId, ModuleConfig moduleConfig, StateHandler stateHandler, Object... extras) {
		PinEntryLimits pinEntryLimits = new PinEntryLimits(moduleConfig, flowId);
		Map<String, String> m = new HashMap<String, String>();
		m.put("smsauth-pin-entry-limit-hits", String.valueOf(pinEntryLimits.getTotalLimitHits()));
		// The map is passed as the only extra, which AbstractPinFlow.mergeExtras reads as
		// extras[0]; any extras this run itself received are not passed on.
		super.run(activity, flowId, moduleConfig, stateHandler, m);
	}
}

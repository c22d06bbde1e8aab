/*
 * Reports PIN flow attributes to the platform each time a subclass runs it. run increments a start
 * counter stored in the FlowId, adds the configured retry count, puts the sum under
 * mtPinFlowStarts, merges in the attribute map a subclass passes as the first extra, and
 * dispatches everything in one SendFlowAttributesAction. The state handler is not used, so running
 * this flow sends no event.
 */
package com.solsalor.sdk.smsauth.client.flow;

import android.app.Activity;

import com.solsalor.client.logging.Logger2;
import com.solsalor.client.logging.LoggerFactory;
import com.solsalor.client.http.HttpConfig;
import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.flow.FlowHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.sdk.smsauth.client.config.SmsAuthConfig;
import com.solsalor.shared.DeviceDetails;
import com.solsalor.shared.flow.action.SendFlowAttributesAction;
import com.solsalor.util.LogTag;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractPinFlow implements FlowHandler {

	private final HttpConfig platform;

	private final Logger2 log;

	/**
	 * Attribute key for the start count plus retries; an entry with the same key in the merged
	 * extras replaces it, because merging happens after this put.
	 */
	private final String flowStartKey = "mtPinFlowStarts";

	public AbstractPinFlow(HttpConfig platform, LoggerFactory loggerFactory) {
		this.platform = platform;
		this.log = loggerFactory.createLogger(LogTag.FLOW.getTag(AbstractPinFlow.class));
	}

	private void sendFlowAttributes(Map<String, String> attributes) {
		SendFlowAttributesAction attributesAction = new SendFlowAttributesAction(attributes);
		try {
			platform.dispatch(attributesAction);
		} catch (DeviceDetails e) {
			// A DeviceDetails thrown by dispatch is only logged, so run returns normally without
			// the attributes being sent.
			log.warn("Failed to send PIN flow attributes to Platform", e);
		}
	}

	/**
	 * Reads only extras[0], cast to Map<String, String>. Null or empty extras and a null first
	 * element add nothing, and the map's entries overwrite keys already in targetMap.
	 */
	@SuppressWarnings("unchecked")
	private void mergeExtras(Map<String, String> targetMap, Object[] extras) {
		if (extras != null && extras.length > 0) {
			Map<String, String> sourceMap = (Map<String, String>) extras[0];
			if (sourceMap != null) {
				targetMap.putAll(sourceMap);
			}
		}
	}

	@Override
	public void run(Activity activity, FlowId flowId, ModuleConfig moduleConfig, StateHandler stateHandler, Object... extras) {
		Map<String, String> m = new HashMap<String, String>();

		// get pin flow retries count, and starts count of this flow
		int retries = SmsAuthConfig.readInt(moduleConfig, "mt-pin-flow-retries-count");
		// The count is kept in the FlowId between runs and starts from 0 when absent; with a
		// configured retry count of 2, the first run sends 3 and the second sends 4.
		int starts = ((Integer) flowId.get("smsauth-flow-start-count", 0)).intValue() + 1;
		flowId.put("smsauth-flow-start-count", starts);

		// total flow starts and retries are required
		m.put(flowStartKey, String.valueOf(starts + retries));

		// merge inner flow's extras
		mergeExtras(m, extras);

		sendFlowAttributes(m);
	}
}

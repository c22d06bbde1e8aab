/*
 * Asks the platform whether a valid MSISDN is available and turns the answer into a state event.
 * After dispatching GetValidMsisdnAvailabilityAction, run reads the boolean under
 * is-valid-msisdn-available from the FlowId and fires MSISDN_VALIDATED or MSISDN_NOT_VALIDATED. On
 * a positive answer it also records has-validated-msisdn in the FlowId, and a DeviceDetails from
 * dispatch yields ERROR instead.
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
import com.solsalor.sdk.smsauth.client.event.SmsAuthEvent;
import com.solsalor.shared.DeviceDetails;
import com.solsalor.shared.flow.action.GetValidMsisdnAvailabilityAction;
import com.solsalor.util.LogTag;

public class ValidMsisdnAvailabilityFlow implements FlowHandler {

	private HttpConfig platform;
	private Logger2 log;

	public ValidMsisdnAvailabilityFlow(HttpConfig platform, LoggerFactory loggerFactory) {
		this.platform = platform;
		this.log = loggerFactory.createLogger(LogTag.SMS_AUTH.getTag(ValidMsisdnAvailabilityFlow.class));
	}

	/**
	 * Returns true only on the first call for a FlowId, when it stores "true" under
	 * has-validated-msisdn; later calls return false and change nothing. run ignores the returned
	 * value.
	 */
	private boolean markValidatedOnce(FlowId flowId) {
		// mark as validated; true only if it wasn't marked before
		boolean wasMsisdnValidatedOnce;
    	if ((String) flowId.get("has-validated-msisdn") == null) {
    		wasMsisdnValidatedOnce = true;
    		flowId.put("has-validated-msisdn", Boolean.toString(true));
    	} else {
    		wasMsisdnValidatedOnce = false;
    	}
    	return wasMsisdnValidatedOnce;
	}

	@Override
	public void run(Activity activity, FlowId flowId, ModuleConfig moduleConfig, StateHandler stateHandler, Object... extras) {
    	// get valid MSISDN availability state by platform
    	GetValidMsisdnAvailabilityAction avail = new GetValidMsisdnAvailabilityAction();
    	try {
			platform.dispatch(avail);

			// read result
	    	boolean isValidMsisdnAvailable = (Boolean)flowId.get("is-valid-msisdn-available", Boolean.FALSE);
	    	log.info("isValidMsisdnAvailable = '" + isValidMsisdnAvailable +"'");

	    	// dispatch handler event
	    	if (isValidMsisdnAvailable) {

	    		// mark validated at least once in this process
	    		markValidatedOnce(flowId);

	    		// handler is MSISDN validated
	    		stateHandler.onEvent(SmsAuthEvent.MSISDN_VALIDATED);
	    	} else {

	    		// handler is MSISDN not validated by platform
	    		stateHandler.onEvent(SmsAuthEvent.MSISDN_NOT_VALIDATED);
	    	}

    	} catch (DeviceDetails e) {
    		// The failure is logged at info level and then ERROR is sent, so the state handler
    		// still receives an event.
    		log.info("Failed to execute GetValidMsisdnAvailabilityAction", e);
    		stateHandler.onEvent(SmsAuthEvent.ERROR);
    	}
	}
}

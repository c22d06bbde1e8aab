/*
 * Pausable flow handler whose run is empty: it sends no event, dispatches nothing and ignores all
 * of its arguments.
 */
package com.solsalor.sdk.smsauth.client.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.flow.PausableFlowHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;

public class NoOpFlow implements PausableFlowHandler {

	@Override
	public void run(Activity activity, FlowId flowId, ModuleConfig moduleConfig, StateHandler stateHandler, Object... extras) {
	}
}

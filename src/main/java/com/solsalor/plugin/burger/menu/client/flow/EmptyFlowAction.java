/*
 * Terminal handler that does nothing. BurgerMenuFlow moves to it when the menu gets a close or
 * back event, so leaving the menu runs no further work here.
 */
package com.solsalor.plugin.burger.menu.client.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.flow.FlowHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;

public class EmptyFlowAction implements FlowHandler {

  @Override
  public void run(Activity activity, FlowId flowId, ModuleConfig moduleConfig, StateHandler stateHandler, Object... additionalParams) {
    // empty
  }
}

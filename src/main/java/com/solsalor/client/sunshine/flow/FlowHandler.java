/*
 * Single-method contract for every flow handler: run receives activity, flow id, module config,
 * state callback and extra arguments.
 */
package com.solsalor.client.sunshine.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;

public interface FlowHandler {
    void run(Activity act, FlowId id, ModuleConfig cfg, StateHandler cb, Object... args);
}

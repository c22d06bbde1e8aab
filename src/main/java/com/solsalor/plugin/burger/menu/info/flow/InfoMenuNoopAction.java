/*
 * A flow handler whose run does nothing. InfoMenuTransitions uses it as the target of the close
 * and back events, so handling those events does no work here.
 */
package com.solsalor.plugin.burger.menu.info.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.flow.FlowHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;

public class InfoMenuNoopAction implements FlowHandler {

    @Override
    public void run(Activity activity, FlowId module, ModuleConfig config, StateHandler store, Object... actionParams) {
    }

}

/*
 * Ends the app when the mandatory screen is confirmed by posting a ProcessKiller to the activity's
 * UI thread, which finishes the activity and kills the process.
 */
package com.solsalor.sdk.clientmaintenance.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.flow.FlowHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;

public class ExitAction implements FlowHandler {
    @Override
    public void run(Activity activity, FlowId lastFlow, ModuleConfig config, StateHandler handler, Object... args) {
        activity.runOnUiThread(new ProcessKiller(this, activity));
    }
}

package com.solsalor.plugin.googleplay.replacement.client;

import android.app.Activity;
import android.content.Intent;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.flow.FlowAlias;
import com.solsalor.client.sunshine.flow.FlowHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.state.WrappeeEvent;

/** Starts the game activity named in the flow values; its exit comes back as a result. */
public class GameStartStep implements FlowHandler {

    @Override
    public void run(Activity activity, FlowId flowId, ModuleConfig config, StateHandler stateHandler, Object... args) {
        String game = (String) flowId.get(ReplacementWrapperFlow.WRAPPEE_CLASS_KEY);
        activity.startActivityForResult(new Intent().setClassName(activity, game), 1);
        stateHandler.onEvent(WrappeeEvent.GAME_START);
    }

    /** The wrapper's flow resumes (another flow has ended) while the game runs: it is not started again. */
    @FlowAlias(names = "resumeFlow")
    public void resume(Activity activity, FlowId flowId, ModuleConfig config, StateHandler stateHandler, Object... args) {
    }
}

/*
 * Base for flow handlers that show a screen. Subclasses supply only a FlowDefinition, and run
 * turns it into a Screen through the module service from the global AppComponents, then passes
 * that screen to the navigator with the callback, config, activity and extra arguments. Pause and
 * resume events rerun the same path.
 */
package com.solsalor.client.sunshine.flow;

import android.app.Activity;

import com.solsalor.client.context.AppComponents;
import com.solsalor.client.context.ClientContext;
import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.ui.FlowDefinition;
import com.solsalor.client.sunshine.ui.Screen;

public abstract class AbstractFlowHandler implements FlowHandler {

    /**
     * Called again on every run, pause and resume, so each call gets its own definition.
     */
    protected abstract FlowDefinition createFlow();

    @Override
    public void run(Activity act, FlowId id, ModuleConfig cfg, StateHandler cb, Object... args) {
        final AppComponents appComponents = ClientContext.getInstance();
        final Screen instance = appComponents.getModuleService().getScreen(createFlow());
        appComponents.getNavigator().navigate(instance, cb, cfg, act, args);
    }

    @FlowAlias(names = "pauseFlow")
    public void pause(Activity act, FlowId id, ModuleConfig cfg, StateHandler cb, Object... args) {
        run(act, id, cfg, cb, args);
    }

    /**
     * FlowAlias is kept at runtime and lists the event names tied to this method. An orientation
     * change therefore rebuilds the screen exactly as a fresh run does.
     */
    @FlowAlias(names = {"onOrientationChanged", "resumeFlow"})
    public void resume(Activity act, FlowId id, ModuleConfig cfg, StateHandler cb, Object... args) {
        run(act, id, cfg, cb, args);
    }

}

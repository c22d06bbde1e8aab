/*
 * Builds each Flow from the dependencies held here, so every flow made by one context shares the
 * same app components, flow values and state handler. Each flow still gets its own component
 * factory for its step handlers.
 */
package com.solsalor.client.sunshine;

import com.solsalor.client.context.AppComponents;
import com.solsalor.client.sunshine.controller.FlowCallback;
import com.solsalor.client.sunshine.di.CompositeServiceLocator;
import com.solsalor.client.sunshine.di.ServiceComponentFactory;
import com.solsalor.client.sunshine.module.ModuleEntry;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.util.di.ServiceLocator;

/**
 * Makes the running flows. Their step handlers are created with their constructor arguments
 * taken from the client's services and then from the module's own locator.
 */
public class SunshineContext implements FlowFactory {

    private final ServiceLocator locator;

    private final AppComponents components;

    private final FlowId flowId;

    private final StateHandler stateHandler;

    public SunshineContext(ServiceLocator locator, AppComponents components, FlowId flowId, StateHandler stateHandler) {
        this.locator = locator;
        this.components = components;
        this.flowId = flowId;
        this.stateHandler = stateHandler;
    }

    @Override
    public Flow create(ModuleEntry entry, FlowCallback callback) {
        // Built per call from the shared locator and this entry's screens, so each flow resolves
        // its handlers against its own module's screens.
        ServiceComponentFactory factory = new ServiceComponentFactory(new CompositeServiceLocator(locator, entry.getScreens()));
        // The flow is returned unstarted; the caller must call start, which enters the source
        // state of the first transition.
        return new Flow(entry, callback, factory, components, flowId, stateHandler);
    }
}

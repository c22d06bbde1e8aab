/*
 * Holds the four parts registered for one module, its id, flow, config and service locator, set
 * once in the constructor and returned unchanged by the getters.
 */
package com.solsalor.client.sunshine.module;

import com.solsalor.client.sunshine.controller.FlowState;
import com.solsalor.client.sunshine.di.FlowServiceLocator;

public class DefaultModuleEntry implements ModuleEntry {
    private final String moduleId;
    private final FlowState flow;
    private final ModuleConfig config;
    private final FlowServiceLocator screens;

    public DefaultModuleEntry(String moduleId, FlowState flow, ModuleConfig config, FlowServiceLocator screens) {
        this.moduleId = moduleId;
        this.flow = flow;
        this.config = config;
        this.screens = screens;
    }

    @Override
    public String getId() {
        return moduleId;
    }

    @Override
    public FlowState getFlow() {
        return flow;
    }

    @Override
    public ModuleConfig getConfig() {
        return config;
    }

    /**
     * Returns the service locator passed as the constructor's screens argument.
     */
    @Override
    public FlowServiceLocator getScreens() {
        return screens;
    }
}

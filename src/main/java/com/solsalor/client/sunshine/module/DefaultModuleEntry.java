package com.solsalor.client.sunshine.module;

import com.solsalor.client.sunshine.flow.Flow;
import com.solsalor.client.sunshine.locator.ModuleServiceLocator;

/**
 * Immutable holder; the constructor stores its arguments without null checks, and each getter
 * returns them unchanged.
 */
public class DefaultModuleEntry implements ModuleEntry {
    private final String moduleId;
    private final Flow flow;
    private final ModuleConfig config;
    /**
     * Holds the service locator returned by getScreens; nothing else uses it.
     */
    private final ModuleServiceLocator screens;

    public DefaultModuleEntry(String moduleId, Flow flow, ModuleConfig config, ModuleServiceLocator screens) {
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
    public Flow getFlow() {
        return flow;
    }

    @Override
    public ModuleConfig getConfig() {
        return config;
    }

    @Override
    public ModuleServiceLocator getScreens() {
        return screens;
    }
}

package com.solsalor.client.sunshine.module;

import com.solsalor.client.sunshine.controller.FlowState;
import com.solsalor.client.sunshine.di.FlowServiceLocator;
import com.solsalor.client.sunshine.ui.FlowDefinition;
import com.solsalor.client.sunshine.ui.Screen;

import java.util.Queue;
import java.util.Set;

/**
 * The service responsible for defining the available ui flows and screens of the presentation layer.
 * <BR>Encapsulates the module configuration, flow and screen definitions and init params providers.
 */
public interface ClientModuleService {

    /**
     * Returns the fow definition of the module for the given id.
     * <BR><strong>Throws:</strong> {@link IllegalArgumentException} if no definition provided.
     *
     * @param moduleId the module id
     * @return the flow
     */
    FlowState getFlow(String moduleId);

    /**
     * Returns a {@link Screen} for a given screen id in the module.
     * <BR><strong>Throws:</strong> {@link IllegalArgumentException} if no definition provided.
     *
     * @param flowDefinition the definition holding the module id and the screen id
     * @return the screen
     */
    Screen getScreen(FlowDefinition flowDefinition);

    /**
     * Returns the ids of all the client modules, including those of the startup queue.
     *
     * @return the module ids
     */
    Set getModuleIds();

    /**
     * Provides the {@link InitParamsProvider} which is in charge of generating the initial application specific init params
     * for the client module flow of specified <code>moduleId</code>.
     *
     * @param moduleId the module id
     * @return the init params provider
     */
    InitParamsProvider getInitParamsProvider(String moduleId);

    /**
     * Returns the startup queue of modules which need to be initialized in a specific order for the client application to start successfully.
     *
     * @return the modules to launch
     */
    Queue getStartupQueue();

    /**
     * Returns the service locator registered for the given module id, or null if none.
     *
     * @param moduleId the module id
     * @return the service locator
     */
    FlowServiceLocator getModuleConfig(String moduleId);
}

/*
 * Describes one registered module; SHARED_MODULE_ID matches the client-shared id that
 * DefaultClientModuleService registers as an extra module.
 */
package com.solsalor.client.sunshine.module;

import com.solsalor.client.sunshine.controller.FlowState;
import com.solsalor.client.sunshine.di.FlowServiceLocator;

public interface ModuleEntry {
    String SHARED_MODULE_ID = "client-shared";

    String getId();
    FlowState getFlow();
    ModuleConfig getConfig();
    FlowServiceLocator getScreens();
}

package com.solsalor.client.sunshine.module;

import com.solsalor.client.sunshine.flow.Flow;
import com.solsalor.client.sunshine.locator.ModuleServiceLocator;

public interface ModuleEntry {
    /**
     * Equal to the "client-shared" id registered by DefaultClientModuleService.
     */
    String SHARED_MODULE_ID = "client-shared";

    String getId();
    Flow getFlow();
    ModuleConfig getConfig();
    ModuleServiceLocator getScreens();
}

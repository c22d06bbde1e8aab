/*
 * Handles a module-config ticket by building one module entry for each module id known to the
 * module service. Each entry combines the module's flow, a default config holding a fallback skin
 * and the ticket's settings for that id, and the service's own config for the module. The entries,
 * keyed by id, go to the module config provider. The flow endpoints are then initialised with the
 * provider's configs and the service's startup queue.
 */
package com.solsalor.client.sunshine.controller;

import com.solsalor.client.handler.TicketHandler;
import com.solsalor.client.sunshine.module.ClientModuleService;
import com.solsalor.client.sunshine.module.ModuleConfigProvider;
import com.solsalor.client.sunshine.module.DefaultModuleConfig;
import com.solsalor.client.sunshine.module.DefaultModuleEntry;
import com.solsalor.client.sunshine.ui.FallbackSkin;
import com.solsalor.client.sunshine.ui.SkinProvider;
import com.solsalor.shared.PurchaseTicket;
import com.solsalor.shared.sunshine.ticket.ModuleConfigTicket;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModuleLoader extends TicketHandler {

    @Override
    public List handle(PurchaseTicket ticket) {
        // Any other ticket type makes this cast throw ClassCastException.
        return loadModules((ModuleConfigTicket) ticket);
    }

    public List loadModules(ModuleConfigTicket ticket) {
        ClientModuleService moduleService = services.getModuleService();

        Map rawConfigs = new HashMap();

        Set moduleIds = moduleService.getModuleIds();

        // One skin provider, built from the memory store and file storage, is shared by every
        // module's fallback skin.
        SkinProvider skinProvider = new SkinProvider(services.getMemoryStore(), services.getFileStorage());

        for (String moduleId : (Set<String>) moduleIds) {
            // The ticket's settings for an id are passed as they are; an id with no entry in the
            // ticket gets null.
            rawConfigs.put(moduleId, new DefaultModuleEntry(
                    moduleId,
                    moduleService.getFlow(moduleId),
                    new DefaultModuleConfig(moduleId, FallbackSkin.of(moduleId, skinProvider), (Map) ticket.moduleConfigs.get(moduleId)),
                    moduleService.getModuleConfig(moduleId)));
        }

        ModuleConfigProvider moduleConfigProvider = services.getModuleProvider();
        moduleConfigProvider.setRawConfigs(rawConfigs);

        // Endpoints are initialised from what the provider returns, after it has received the
        // entries.
        services.getSunshineEndpoints().init(moduleConfigProvider.getRawConfigs(), moduleService.getStartupQueue());

        // No follow-up list is returned.
        return null;
    }
}

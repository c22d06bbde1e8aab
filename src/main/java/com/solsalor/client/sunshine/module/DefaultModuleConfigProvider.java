/*
 * Keeps a map of module id to ModuleEntry and a derived map of module id to that entry's
 * ModuleConfig, rebuilt whenever setRawConfigs runs, including from the constructor.
 */
package com.solsalor.client.sunshine.module;

import com.solsalor.util.di.ProviderException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DefaultModuleConfigProvider implements ModuleConfigProvider {
    private Map rawConfigs;
    private Map configs;

    public DefaultModuleConfigProvider(Map rawConfigs) {
        setRawConfigs(rawConfigs);
    }

    @Override
    public ModuleConfig getConfig(String moduleId) throws ProviderException {
        if (!configs.containsKey(moduleId))
            throw new ProviderException("Cannot load " + moduleId + " ClientModuleConfig!");

        return (ModuleConfig) configs.get(moduleId);
    }

    @Override
    public Map getConfigs() {
        return configs;
    }

    @Override
    public void setRawConfigs(Map rawConfigs) {
        this.rawConfigs = rawConfigs;
        this.configs = new HashMap();

        for (Iterator i = rawConfigs.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            // Each value must be a ModuleEntry or the cast throws; keys are copied unchanged, and
            // building a fresh map drops configs for ids no longer present.
            configs.put(entry.getKey(), ((ModuleEntry)entry.getValue()).getConfig());
        }
    }

    @Override
    public Map getRawConfigs() {
        return rawConfigs;
    }
}

/*
 * Contract for fetching module configs by id, with their raw source entries replaceable at
 * runtime.
 */
package com.solsalor.client.sunshine.module;

import com.solsalor.util.di.ProviderException;

import java.util.Map;

public interface ModuleConfigProvider {

    ModuleConfig getConfig(String moduleId) throws ProviderException;
    Map getConfigs();
    void setRawConfigs(Map rawConfigs);
    Map getRawConfigs();

}

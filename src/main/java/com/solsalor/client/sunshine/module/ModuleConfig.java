package com.solsalor.client.sunshine.module;

import com.solsalor.shared.sunshine.ui.Skin;

/**
 * The configuration of a client module.
 */
public interface ModuleConfig {

    /**
     * Returns the config property value with the given key.
     *
     * @param key the key
     * @return the property
     */
    Object getProperty(String key);

    /**
     * Returns the id of the module. Example: "client-update"
     *
     * @return the module id
     */
    String getId();

    /**
     * Returns the skin resource definition of the module.
     *
     * @return the skin
     */
    Skin getSkin();
}

package com.solsalor.client.sunshine.module;

import com.solsalor.shared.sunshine.ui.Skin;

import java.util.Map;

/**
 * The default module config.
 */
public class DefaultModuleConfig implements ModuleConfig {

    /**
     * The id.
     */
    private final String id;

    /**
     * The skin.
     */
    private final Skin skin;

    /**
     * The properties.
     */
    private final Map properties;

    /**
     * Instantiates a new default module config.
     *
     * @param id the id
     * @param skin the skin
     * @param properties the properties
     */
    public DefaultModuleConfig(String id, Skin skin, Map properties) {
        // The id is not checked against the key this config is registered under.
        this.id = id;
        this.skin = skin;
        // The map is stored by reference, so later changes by the caller show up through
        // getProperty.
        this.properties = properties;
    }

    /* (non-Javadoc)
     * @see com.solsalor.client.sunshine.module.ModuleConfig#getProperty(java.lang.String)
     */
    @Override
    public Object getProperty(String key) {
        // A missing key gives null, the same as a key stored with a null value. A null properties
        // map throws NullPointerException here.
        return properties.get(key);
    }

    /* (non-Javadoc)
     * @see com.solsalor.client.sunshine.module.ModuleConfig#getId()
     */
    @Override
    public String getId() {
        return id;
    }

    /* (non-Javadoc)
     * @see com.solsalor.client.sunshine.module.ModuleConfig#getSkin()
     */
    @Override
    public Skin getSkin() {
        return skin;
    }
}

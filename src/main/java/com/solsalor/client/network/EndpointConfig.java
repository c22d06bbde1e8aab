package com.solsalor.client.network;

import com.solsalor.shared.SettingKey;
import com.solsalor.shared.settings.SettingService;

/**
 * Helper to extract the endpoint URLs from the settings in one convenient place.
 */
public class EndpointConfig {

    /**
     * Values are read on every call, so a changed setting applies to the next request.
     */
    private final SettingService settings;

    /** Constructor explicitly accept a setting service as dependency. */
    public EndpointConfig(SettingService settings) {
        this.settings = settings;
    }

    /** Grabs the primary endpoint URL. */
    public String getPrimaryUrl() {
        return settings.getSetting(SettingKey.PRIMARY_URL).getValue();
    }

    /** Grabs the secondary endpoint URL. */
    public String getSecondaryUrl() {
        return settings.getSetting(SettingKey.SECONDARY_URL).getValue();
    }
}

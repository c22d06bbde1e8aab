package com.solsalor.client.network;

import com.solsalor.shared.SettingKey;
import com.solsalor.shared.memory.Memory;

/**
 * Helper to extract the endpoint URLs from the settings in one convenient place.
 */
public class EndpointConfig {

    /**
     * Values are read on every call, so a changed setting applies to the next request.
     */
    private final Memory settings;

    /** Constructor explicitly accept a setting service as dependency. */
    public EndpointConfig(Memory settings) {
        this.settings = settings;
    }

    /** Grabs the primary endpoint URL. */
    public String getPrimaryUrl() {
        return settings.getString(SettingKey.PRIMARY_URL).getValue();
    }

    /** Grabs the secondary endpoint URL. */
    public String getSecondaryUrl() {
        return settings.getString(SettingKey.SECONDARY_URL).getValue();
    }
}

/*
 * Implements message dispatch by handing each message straight to the object registry.
 */
package com.solsalor.client.http;

import com.solsalor.client.config.legacy.LegacyConfig;
import com.solsalor.shared.DeviceDetails;
import com.solsalor.shared.ObjectRegistry;

import java.util.List;

/** Dispatches through the object registry. */
public class DefaultHttpConfig implements HttpConfig {

    private final ObjectRegistry registry;

    private final LegacyConfig legacyConfig;

    public DefaultHttpConfig(ObjectRegistry registry, LegacyConfig legacyConfig) {
        this.registry = registry;
        this.legacyConfig = legacyConfig;
    }

    @Override
    public List dispatch(Object message) throws DeviceDetails {
        // Whatever the registry returns or throws reaches the caller unchanged.
        return registry.dispatch(message);
    }
}

package com.solsalor.client.context;

import com.solsalor.client.config.legacy.LegacyConfig;

/** The legacy configuration of this client; it has no settings of its own. */
public class ClientLegacyConfig implements LegacyConfig {

    private final ClientContext context;

    public ClientLegacyConfig(ClientContext context) {
        this.context = context;
    }
}

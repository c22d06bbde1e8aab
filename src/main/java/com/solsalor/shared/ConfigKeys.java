package com.solsalor.shared;

/** Memory keys of the server's configuration. */
public final class ConfigKeys {
    /** Billing timeout in milliseconds (ConfigValue). */
    public static final Integer BILLING_TIMEOUT = Integer.valueOf(0x00470001);

    private ConfigKeys() {
    }
}

package com.solsalor.client.context;

import com.solsalor.client.signature.DefaultSignatureChecker;
import com.solsalor.util.di.InstanceProvider;

/**
 * Asks ClientContext for the DefaultSignatureChecker on each get() call. No instance is kept
 * in this class.
 */
class SettingsProvider implements InstanceProvider {
    final ClientContext components;

    SettingsProvider(ClientContext components) {
        this.components = components;
    }

    public DefaultSignatureChecker getSettings() {
        return (DefaultSignatureChecker) components.getSignatureChecker();
    }

    @Override
    public Object get() {
        return getSettings();
    }
}

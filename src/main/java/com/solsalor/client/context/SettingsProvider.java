package com.solsalor.client.context;

import com.solsalor.client.signature.DefaultSignatureChecker;
import com.solsalor.util.di.InstanceProvider;

/**
 * Asks AppComponentsImpl for the DefaultSignatureChecker on each get() call. No instance is kept
 * in this class.
 */
class SettingsProvider implements InstanceProvider {
    final AppComponentsImpl components;

    SettingsProvider(AppComponentsImpl components) {
        this.components = components;
    }

    public DefaultSignatureChecker getSettings() {
        return components.getUpdateChecker();
    }

    @Override
    public Object get() {
        return getSettings();
    }
}

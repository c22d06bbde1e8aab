/*
 * Makes the provider service loader the value held by a FieldInjector base.
 */
package com.solsalor.client.spi;

import com.solsalor.shared.FieldInjector;

public class ComponentRegistryValueProvider extends FieldInjector {
    public ComponentRegistryValueProvider(ProviderServiceLoader registry) {
        super(registry);
    }
}

/*
 * Injects the registry into null fields whose type accepts it.
 */
package com.solsalor.shared;

public class RegistryProvider extends FieldInjector {
    public RegistryProvider(ObjectRegistry registry) {
        super(registry);
    }
}

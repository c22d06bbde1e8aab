/*
 * Keeps SpiServiceProviderFactory objects by provider type in one static map that all instances
 * share.
 */
package com.solsalor.client.spi;

import com.solsalor.spi.core.client.SpiServiceProviderFactory;

import java.util.HashMap;
import java.util.Map;

public class FactoryRegistry {

    private static final Map factories; 

    static {
        factories = new HashMap();
    }
    
    public SpiServiceProviderFactory getFactory(String providerType) {
        return (SpiServiceProviderFactory) factories.get(providerType);
    }
    
    public void registerFactory(String providerType, SpiServiceProviderFactory factory) {
        // Registering an existing type replaces its factory, and getFactory returns null for a
        // type that was never registered.
        factories.put(providerType, factory);
    }
}

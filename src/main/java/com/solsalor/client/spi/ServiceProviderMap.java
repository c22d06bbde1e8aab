package com.solsalor.client.spi;

import java.util.Map;

/**
 * Four lookups that together lead a loader from a service type to an instantiated provider.
 */
public interface ServiceProviderMap {

    // Map<String<type>, Set<String<providerId>>>
    Map getProviderIdsByType();
    
    // Map<Pair<String<type>, String<providerId>, String<providerType>>>
    Map getProviderTypes();
    
    // Map<Pair<String<type>, String<providerId>, Map<String<configName>, String<configValue>>>>
    Map getProviderConfigs();
    
    // Map<String<providerType>, String<factoryClassName>>
    Map getFactoryClassNames();
}

/*
 * Combines two ProviderServiceLoader objects, asking primary first and falling back to the other.
 * Single loads use fallback only when primary throws ServiceException, while id queries merge both
 * loaders' results and loadServices joins services from both. The two delegates are fixed at
 * construction.
 */
package com.solsalor.client.spi;

import com.solsalor.spi.common.client.Service;
import com.solsalor.util.LogTag;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

@Deprecated
public class FallbackServiceLoader implements ProviderServiceLoader {

    private static final String logTag = LogTag.SDK.getTag(FallbackServiceLoader.class);
    
    private final ProviderServiceLoader primary;
    private final ProviderServiceLoader fallback;
    
    public FallbackServiceLoader(ProviderServiceLoader primary, ProviderServiceLoader fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }
    
    @Override
    public Service loadService(String serviceType, String providerId) throws ServiceException {
        Service service;
        
        try {
            service = primary.loadService(serviceType, providerId); 
        } catch (ServiceException e) {
            // A ServiceException from fallback propagates, so the call fails only when both
            // loaders fail; other exceptions from primary are not caught here.
            service = fallback.loadService(serviceType, providerId);
        }
        
        return service;
    }

    @Override
    public Map getProviderIdsByType() {
        Map providerIdsByType = new HashMap(primary.getProviderIdsByType());
        
        Iterator entries = fallback.getProviderIdsByType().entrySet().iterator();
        while (entries.hasNext()) {
            Entry entry = (Entry) entries.next();
            String serviceType = (String) entry.getKey();
            Set providerIds = (Set) entry.getValue();
            
            // For a type both loaders know, the ids are merged into one set; a type only fallback
            // knows is added with fallback's own set.
            if (providerIdsByType.containsKey(serviceType)) {
                ((Set) providerIdsByType.get(serviceType)).addAll(providerIds);                
            } else {
                providerIdsByType.put(serviceType, providerIds);
            }
        }
        
        return providerIdsByType;
    }

    @Override
    public Set getProviderIds(String serviceType) {
        // apply the fallback strategy here too.
        Set providerIds = new HashSet(primary.getProviderIds(serviceType));
        providerIds.addAll(fallback.getProviderIds(serviceType));
        return providerIds;
    }

    @Override
    public Set loadServices(String serviceType) throws ServiceException {
        Set services = new HashSet();

        // A primary failure is ignored and only fallback's services are returned; a fallback
        // failure propagates and discards whatever primary loaded.
        try {
            services.addAll(primary.loadServices(serviceType));
        } catch (ServiceException e) {
        }
        
        services.addAll(fallback.loadServices(serviceType));
        return services;
    }
}

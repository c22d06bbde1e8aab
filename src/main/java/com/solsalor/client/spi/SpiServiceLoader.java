/*
 * Loads services by looking up a type and provider id in a ServiceProviderMap. It then creates the
 * matching SpiServiceProviderFactory by reflection and passes it the provider id, that provider's
 * config map and the ComponentFactory. loadServices repeats this for every id listed under a type,
 * and the id queries answer straight from the map.
 */
package com.solsalor.client.spi;

import com.solsalor.spi.common.client.Service;
import com.solsalor.spi.core.client.SpiServiceProviderFactory;
import com.solsalor.util.LogTag;
import com.solsalor.util.di.ComponentFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SpiServiceLoader implements ProviderServiceLoader {

    private static final String logTag = LogTag.SDK.getTag(SpiServiceLoader.class);
    
    private final ServiceProviderMap providerMap;
    private final FactoryRegistry factoryRegistry;
    
    private final ComponentFactory componentFactory;
    
    public SpiServiceLoader(final ServiceProviderMap providerMap, final FactoryRegistry factoryRegistry, ComponentFactory componentFactory) {
        this.providerMap = providerMap;
        this.factoryRegistry = factoryRegistry;
        
        this.componentFactory = componentFactory;
    }
    
    @Override
    public Service loadService(String serviceType, String providerId) throws ServiceException {
        // The provider type and the config are both looked up with this one key, and each must be
        // present, or a ServiceException names the missing part.
        ProviderKey providerKey = new ProviderKey(serviceType, providerId);
        String providerType = (String) providerMap.getProviderTypes().get(providerKey);
        if (providerType == null) {
            throw new ServiceException("No provider type defined for providerId: '" + providerId + "', serviceType: '" + serviceType + "'");
        }
        
        Map config = (Map) providerMap.getProviderConfigs().get(providerKey);
        if (config == null) {
            throw new ServiceException("No config defined for providerId: '" + providerId + "', serviceType: '" + serviceType + "'");
        }
        
        Service service;
        try {
            // A provider type absent from the factory table yields a null name, so Class.forName
            // fails, and that failure is wrapped below like any other.
            String factoryClassName = (String) providerMap.getFactoryClassNames().get(providerType);
            
            Class factoryClass = Class.forName(factoryClassName);
            // The class needs a public no-argument constructor and must implement
            // SpiServiceProviderFactory, or the cast fails inside this try block.
            SpiServiceProviderFactory factory = (SpiServiceProviderFactory) factoryClass.newInstance();
            
            service = factory.create(providerId, config, componentFactory);
        } catch (Exception e) {
            throw new ServiceException("Failed to load provider, providerId: '" + providerId + "', serviceType: '" + serviceType + "', providerType: '" + providerType + "'", e);
        }
        
        return service;
    }

    @Override
    public Map getProviderIdsByType() {
        return providerMap.getProviderIdsByType();
    }

    @Override
    public Set getProviderIds(String serviceType) {
        if (!providerMap.getProviderIdsByType().containsKey(serviceType)) {
            // An unknown type gives an empty set, so loadServices then returns an empty set
            // instead of throwing.
            return Collections.emptySet();
        } else {
            return (Set) providerMap.getProviderIdsByType().get(serviceType);
        }
    }

    @Override
    public Set loadServices(String serviceType) throws ServiceException {
        Set loadedServices = new HashSet();
        Set providerIds = getProviderIds(serviceType);
        Iterator it = providerIds.iterator(); 
        while (it.hasNext()) {
            String providerId = (String) it.next();
            // Any provider that fails ends the loop by propagating its ServiceException, and no
            // partial set is returned.
            Service service = loadService(serviceType, providerId);
            loadedServices.add(service);
        }
        return loadedServices;
    }
}

/*
 * Resolves services from a fixed, class-wide registry that maps a service type to provider ids,
 * and each provider id to a factory class name. loadService and loadServices look names up there
 * and hand them to instantiateService, which loads the class by reflection, builds the factory and
 * asks it for one Service. Lookup failures and any reflection or factory error surface as
 * ServiceException. The registry is filled once in the static block and is shared by every
 * instance.
 */
package com.solsalor.client.spi;

import com.solsalor.spi.common.client.Service;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DefaultServiceLoader implements ProviderServiceLoader {

    /**
     * Keyed by service type; each value is a map from provider id to a fully qualified factory
     * class name, and the static block registers two types with two providers each.
     */
    private static final Map providers = new HashMap();
    
    static {
        providers.put("analytics", new HashMap());
        ((Map)providers.get("analytics")).put("flurry", "com.solsalor.sdk.analytics.flurry.FlurryAnalyticServiceFactory");
        providers.put("billing", new HashMap());
        ((Map)providers.get("billing")).put("operator", "com.solsalor.sdk.billing.operator.OperatorBillingServiceFactory");

        ((Map)providers.get("analytics")).put("flexion", "com.solsalor.sdk.analytics.flexion.FlexionAnalyticsServiceFactory");
        ((Map)providers.get("billing")).put("promotion", "com.solsalor.sdk.billing.promotion.inappitem.PromotionBillingServiceFactory");        
    }
    
    /**
     * The named class must be on the classpath, have a public no-argument constructor and
     * implement ServiceFactory. Any exception along the way, including a failed cast, is rethrown
     * with only the class name in its message.
     */
    private Service instantiateService(String serviceFactoryName) throws ServiceException {
        Service service;
        try {
            Class factoryClass = Class.forName(serviceFactoryName);
            ServiceFactory factory = (ServiceFactory) factoryClass.newInstance();
            service = factory.createService();
        } catch (Exception e) {
            throw new ServiceException("Could not create service via factory: '" + serviceFactoryName + "'");
        }
        return service;        
    }
    
    @Override
    public Service loadService(String serviceType, String providerId) throws ServiceException {
        Map serviceProviders = (Map) providers.get(serviceType);
        if (serviceProviders == null) {
            throw new ServiceException("No providers found for type: '" + serviceType + "'");
        }
        
        String serviceFactoryName = (String) serviceProviders.get(providerId);
        if (serviceFactoryName == null) {
            throw new ServiceException("No factory class name found for provider: '" + providerId + "'");
        }
        
        return instantiateService(serviceFactoryName); 
    }

    @Override
    public Map getProviderIdsByType() {
        Map providerIdsByType = new HashMap();

        Iterator entries = providers.entrySet().iterator();
        while (entries.hasNext()) {
            Entry entry = (Entry) entries.next();
            String serviceType = (String) entry.getKey();
            Map providersById = (Map) entry.getValue();
            // Each id set is copied, so callers that change the result leave the registry
            // untouched.
            providerIdsByType.put(serviceType, new HashSet(providersById.keySet()));
        }
        
        return providerIdsByType;
    }

    @Override
    public Set getProviderIds(String serviceType) {
        Map providersById = (Map) providers.get(serviceType);
        if (providersById == null) {
            return new HashSet();
        } else {
            return providersById.keySet();
        }
    }

    @Override
    public Set loadServices(String serviceType) throws ServiceException {
        Map serviceProviders = (Map) providers.get(serviceType);
        // Unlike SpiServiceLoader, an unknown type throws here rather than giving an empty set.
        if (serviceProviders == null) {
            throw new ServiceException("No providers found for type: '" + serviceType + "'");
        }

        Set loadedServices = new HashSet();
        
        Iterator entries = serviceProviders.values().iterator();
        while (entries.hasNext()) {
            String serviceFactoryName = (String) entries.next();
            // The first provider that fails aborts the whole call, and services built before it
            // are dropped.
            Service service = instantiateService(serviceFactoryName);
            loadedServices.add(service);
        }
        
        return loadedServices;
    }
}

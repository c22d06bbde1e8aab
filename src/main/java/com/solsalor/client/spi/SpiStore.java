package com.solsalor.client.spi;

import com.solsalor.client.http.HttpConfig;
import com.solsalor.client.sunshine.FlowId;
import com.solsalor.spi.common.client.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The services in use, by service type. The server sets them up and starts them. */
public class SpiStore {

    private final ProviderServiceLoader loader;

    private final HttpConfig dispatcher;

    private final FlowId flowId;

    private final Map services = new HashMap();

    public SpiStore(ProviderServiceLoader loader, HttpConfig dispatcher, FlowId flowId) {
        this.loader = loader;
        this.dispatcher = dispatcher;
        this.flowId = flowId;
    }

    public synchronized void register(String serviceType, Object service) {
        if (!services.containsKey(serviceType)) {
            services.put(serviceType, new ArrayList());
        }
        ((List) services.get(serviceType)).add(service);
    }

    /** Configures each registered service with the config found under its provider id. */
    public synchronized void setup(Map configsByProvider) {
        for (Iterator lists = services.values().iterator(); lists.hasNext();) {
            for (Iterator i = ((List) lists.next()).iterator(); i.hasNext();) {
                Object service = i.next();
                if (service instanceof Service) {
                    Map config = (Map) configsByProvider.get(((Service) service).getProvider());
                    if (config != null) {
                        ((Service) service).configure(config);
                    }
                }
            }
        }
    }

    /** Loads the provider given for each service type, configures it with the options and registers it. */
    public synchronized void start(Map providersByType, Map options) {
        for (Iterator i = providersByType.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            try {
                Service service = loader.loadService((String) e.getKey(), (String) e.getValue());
                service.configure(options);
                register((String) e.getKey(), service);
            } catch (ServiceException ex) {
                // a provider that cannot be loaded is not started
            }
        }
    }
}

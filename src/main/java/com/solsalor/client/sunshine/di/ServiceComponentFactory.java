/*
 * Component factory bound at construction to the given service locator through the base class
 * init.
 */
package com.solsalor.client.sunshine.di;

import com.solsalor.util.di.BaseComponentFactory;
import com.solsalor.util.di.ServiceLocatorService;

public class ServiceComponentFactory extends BaseComponentFactory {
    public ServiceComponentFactory(ServiceLocatorService serviceLocator) {
        super.init(serviceLocator);
    }
}

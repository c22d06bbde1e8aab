package com.solsalor.client.sunshine.di;

import com.solsalor.client.context.AppHost;
import com.solsalor.util.di.BaseServiceLocatorService;
import com.solsalor.util.di.ServiceLocator;

public class CompositeServiceLocator extends BaseServiceLocatorService implements FlowServiceLocator {

    /**
     * Varargs: any number of locators, even none, go straight to init.
     */
    public CompositeServiceLocator(ServiceLocator... locators) {
        super.init(locators);
    }

    /** From now on the services are looked up in the parent. */
    @Override
    public void configure(BaseServiceLocatorService parent, AppHost appHost) {
        super.init(parent);
    }
}

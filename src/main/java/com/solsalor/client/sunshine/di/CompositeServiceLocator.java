package com.solsalor.client.sunshine.di;

import com.solsalor.util.di.BaseServiceLocatorService;
import com.solsalor.util.di.ServiceLocator;

public class CompositeServiceLocator extends BaseServiceLocatorService {

    /**
     * Varargs: any number of locators, even none, go straight to init.
     */
    public CompositeServiceLocator(ServiceLocator... locators) {
        super.init(locators);
    }
}

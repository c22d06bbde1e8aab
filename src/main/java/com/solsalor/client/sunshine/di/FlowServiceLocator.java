/*
 * Service locator that can be reconfigured with a parent locator and the app host.
 */
package com.solsalor.client.sunshine.di;

import com.solsalor.client.context.AppHost;
import com.solsalor.util.di.BaseServiceLocatorService;
import com.solsalor.util.di.ServiceLocator;

public interface FlowServiceLocator extends ServiceLocator {
    void configure(BaseServiceLocatorService parent, AppHost appHost);
}

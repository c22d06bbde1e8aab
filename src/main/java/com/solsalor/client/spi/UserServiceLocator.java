/*
 * Provides one UserServiceImpl per locator, built lazily from the AppComponents memory store,
 * device info and device info source.
 */
package com.solsalor.client.spi;

import com.solsalor.api.common.client.UserService;
import com.solsalor.client.context.AppComponents;
import com.solsalor.util.di.Provider;
import com.solsalor.util.di.ServiceLocator;

public class UserServiceLocator implements ServiceLocator {

    private UserService userService;
    
    private final AppComponents clientComponents;
    
    public UserServiceLocator(final AppComponents clientComponents) {
        this.clientComponents = clientComponents;
    }
    
    @Provider
    public synchronized UserService getUserService() {
        if (userService == null) {
            userService = new UserServiceImpl(clientComponents.getMemoryStore(), clientComponents.getDeviceInfo(), clientComponents.getDeviceInfoSource());
        }
        return userService;
    }
}

/*
 * Resolves a type by walking the locators given to init, stopping at the first non-null result. A
 * nested ServiceLocatorService is asked through its own getService, so locators can be chained.
 */
package com.solsalor.util.di;

import java.lang.reflect.Method;

/**
 * Asks its locators in order. A locator that is itself a ServiceLocatorService is asked
 * directly; any other is searched for a {@link Provider} method returning the type.
 */
public abstract class BaseServiceLocatorService implements ServiceLocatorService, ServiceLocator {

    /**
     * Empty until init, so getService returns null rather than failing.
     */
    private ServiceLocator[] locators = new ServiceLocator[0];

    protected void init(ServiceLocator... locators) {
        this.locators = locators;
    }

    @Override
    public Object getService(Class type) {
        for (ServiceLocator locator : locators) {
            // An object that is both a ServiceLocator and a ServiceLocatorService is delegated to
            // and never scanned for Provider methods.
            Object service = locator instanceof ServiceLocatorService
                    ? ((ServiceLocatorService) locator).getService(type) : provide(locator, type);
            if (service != null) {
                return service;
            }
        }
        return null;
    }

    private static Object provide(ServiceLocator locator, Class type) {
        // A null entry among the locators is skipped.
        if (locator == null) {
            return null;
        }
        // getMethods covers public methods, inherited ones included; the first match wins, and its
        // order is not fixed.
        for (Method method : locator.getClass().getMethods()) {
            if (method.isAnnotationPresent(Provider.class) && method.getParameterTypes().length == 0
                    && type.isAssignableFrom(method.getReturnType())) {
                try {
                    // If the provider returns null, getService moves on to the next locator.
                    return method.invoke(locator);
                } catch (Exception e) {
                    throw new IllegalStateException("Provider failed: " + method, e);
                }
            }
        }
        return null;
    }
}

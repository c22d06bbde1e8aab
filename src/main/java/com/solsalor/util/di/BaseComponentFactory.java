/*
 * Builds any class through the reflective lookup described below; init must supply the locator
 * before create is used, though a class whose chosen constructor has no parameters never reads it.
 */
package com.solsalor.util.di;

import java.lang.reflect.Constructor;

/**
 * Creates objects through the public constructor with the most parameters, each argument
 * looked up by its type in the service locator.
 */
public abstract class BaseComponentFactory implements ComponentFactory {

    /**
     * Null until init runs.
     */
    private ServiceLocatorService locator;

    protected void init(ServiceLocatorService locator) {
        this.locator = locator;
    }

    @Override
    public Object create(Class type) {
        Constructor chosen = null;
        for (Constructor c : type.getConstructors()) {
            // The strict greater-than keeps the first constructor seen on a tie, and
            // getConstructors has no fixed order, so two public constructors of equal length give
            // no set choice.
            if (chosen == null || c.getParameterTypes().length > chosen.getParameterTypes().length) {
                chosen = c;
            }
        }
        if (chosen == null) {
            throw new IllegalArgumentException("No public constructor in " + type.getName());
        }
        Class[] types = chosen.getParameterTypes();
        Object[] args = new Object[types.length];
        // Each parameter is resolved in declaration order; the first with no service stops
        // creation before any object is built.
        for (int i = 0; i < types.length; i++) {
            args[i] = locator.getService(types[i]);
            if (args[i] == null) {
                throw new IllegalStateException("No service of type " + types[i].getName() + " for " + type.getName());
            }
        }
        try {
            return chosen.newInstance(args);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }
}

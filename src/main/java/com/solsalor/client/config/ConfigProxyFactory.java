/*
 * Makes a dynamic proxy implementing the given config interface. Every call on it, including
 * equals, hashCode and toString, is forwarded reflectively to the defaults object.
 */
package com.solsalor.client.config;

import com.solsalor.client.context.AppComponents;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class ConfigProxyFactory {

    private ConfigProxyFactory() {
    }

    /** A proxy of the config interface answering each call from the defaults. */
    public static Object create(final Object defaults, Class configInterface, AppComponents components) {
        return Proxy.newProxyInstance(configInterface.getClassLoader(), new Class[] {configInterface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        try {
                            // The interface's Method is invoked on defaults, so defaults must be
                            // an instance of the method's declaring type; otherwise invoke throws
                            // IllegalArgumentException.
                            return method.invoke(defaults, args);
                        } catch (InvocationTargetException e) {
                            // Unwraps the reflective wrapper so that callers of the proxy see the
                            // exception the default method itself threw.
                            throw e.getCause();
                        }
                    }
                });
    }
}

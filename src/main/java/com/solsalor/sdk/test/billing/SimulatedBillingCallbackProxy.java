/*
 * Builds a dynamic proxy that implements every interface of the callback's class and of its
 * superclasses. Its handler logs each call that is not an Object method, with its arguments, and
 * then forwards the call to the real callback.
 */
package com.solsalor.sdk.test.billing;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** Wraps a callback so that each answer it gets is logged before it is passed on. */
final class SimulatedBillingCallbackProxy {

    private SimulatedBillingCallbackProxy() {
    }

    @SuppressWarnings("unchecked")
    static <T> T wrapProxy(final T callback) {
        Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
        // The loop climbs the superclasses because getInterfaces returns only the interfaces a
        // class declares itself.
        for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass()) {
            interfaces.addAll(Arrays.asList(c.getInterfaces()));
        }
        // The result can be used as T only when T is one of the collected interfaces, not the
        // callback's concrete class.
        return (T) Proxy.newProxyInstance(callback.getClass().getClassLoader(), interfaces.toArray(new Class<?>[0]),
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // equals, hashCode and toString also pass through the handler; they are
                        // forwarded without being logged.
                        if (method.getDeclaringClass() != Object.class) {
                            FSdkTestLog.info(Utils.className(callback) + "." + method.getName()
                                    + (args == null ? "()" : Arrays.toString(args)));
                        }
                        try {
                            return method.invoke(callback, args);
                        } catch (InvocationTargetException e) {
                            // Unwraps the reflection wrapper so that callers see the exception the
                            // callback itself threw.
                            throw e.getCause();
                        }
                    }
                });
    }
}

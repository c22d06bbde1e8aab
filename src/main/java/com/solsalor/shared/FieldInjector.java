package com.solsalor.shared;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Value provider: sets its value into every instance field of the target (or of its
 * superclasses) that is still null and whose type, other than Object, accepts the value.
 */
public class FieldInjector implements Injector {

    protected final Object value;

    public FieldInjector(Object value) {
        this.value = value;
    }

    @Override
    public void inject(Object instance) {
        for (Class c = instance.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && field.getType() != Object.class
                        && field.getType().isInstance(value)) {
                    try {
                        field.setAccessible(true);
                        if (field.get(instance) == null) {
                            field.set(instance, value);
                        }
                    } catch (Exception e) {
                        // a field that cannot be set is left alone
                    }
                }
            }
        }
    }
}

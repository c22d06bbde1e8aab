package com.solsalor.util.di;

/** Creates objects, supplying their constructor arguments. */
public interface ComponentFactory {
    Object create(Class type);
}

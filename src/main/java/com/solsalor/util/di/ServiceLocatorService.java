package com.solsalor.util.di;

/** Looks up a service by type. */
public interface ServiceLocatorService {

    /** Returns a service assignable to the type, or null if no locator supplies one. */
    Object getService(Class type);
}

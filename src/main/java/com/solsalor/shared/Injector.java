package com.solsalor.shared;

/** Hands something to the given object if it wants it. */
public interface Injector {
    void inject(Object instance);
}

/*
 * Interface whose single method, get, returns an Object.
 */
package com.solsalor.util.di;

public interface InstanceProvider {
    Object get();
}

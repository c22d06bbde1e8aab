/*
 * Holds two deprecated service type names, and "billing" also keys DefaultServiceLoader's
 * registry.
 */
package com.solsalor.client.spi;

public class ServiceTypes {

    @Deprecated
    public static final String SUBSCRIPTION = "subscription";
    @Deprecated
    public static final String BILLING = "billing";
}

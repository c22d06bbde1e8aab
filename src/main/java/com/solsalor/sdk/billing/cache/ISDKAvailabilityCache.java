package com.solsalor.sdk.billing.cache;

/** The billing providers that the server enabled. */
public interface ISDKAvailabilityCache {

    void registerAvailableSdk(String name);

    boolean isSdkActive(String name);

    void clear();
}

/*
 * A synchronized set of provider names: registering a name twice keeps one entry, and a name is
 * active only between its registration and the next clear.
 */
package com.solsalor.sdk.billing.cache;

import java.util.HashSet;
import java.util.Set;

public class InMemorySDKAvailabilityCache implements ISDKAvailabilityCache {

    private final Set<String> names = new HashSet<String>();

    @Override
    public synchronized void registerAvailableSdk(String name) {
        names.add(name);
    }

    @Override
    public synchronized boolean isSdkActive(String name) {
        return names.contains(name);
    }

    @Override
    public synchronized void clear() {
        names.clear();
    }
}

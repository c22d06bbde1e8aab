// Stand-in for the Swrve SDK's layered storage: the secondary (lasting) storage is where events are kept.
package com.swrve.sdk.localstorage;

public class MemoryCachedLocalStorage {
    private final ILocalStorage secondaryStorage = new MemoryLocalStorage();

    public ILocalStorage getSecondaryStorage() {
        return secondaryStorage;
    }
}

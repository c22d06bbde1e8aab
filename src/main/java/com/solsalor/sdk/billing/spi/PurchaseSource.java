/*
 * Lists where a purchase can come from; fromName throws IllegalArgumentException for a name that
 * matches no constant.
 */
package com.solsalor.sdk.billing.spi;

public enum PurchaseSource
{
    EXTERNAL_STORE, FLEXION_MANAGED_ITEMS, UNDEFINED;

    public static PurchaseSource fromName(String name) {
        return Enum.valueOf(PurchaseSource.class, name);
    }

    public static PurchaseSource[] getAllValues() {
        return values().clone();
    }
}

package com.solsalor.sdk.billing.flow;

/** Purchase types of PurchaseStateFlow, in wire (ordinal) order. */
public enum PurchaseType {
    IN_APP, SUBSCRIPTION;

    public static PurchaseType[] getValues() {
        return values();
    }
}

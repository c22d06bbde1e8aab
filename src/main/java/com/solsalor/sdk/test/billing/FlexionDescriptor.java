/*
 * Holds the billing data parsed from the descriptor; only this package can set it, while other
 * code can only read it.
 */
package com.solsalor.sdk.test.billing;

/** The content of flexion.xml. */
class FlexionDescriptor {

    private BillingData billingData;

    public BillingData getBillingData() {
        return billingData;
    }

    void setBillingData(BillingData billingData) {
        this.billingData = billingData;
    }
}

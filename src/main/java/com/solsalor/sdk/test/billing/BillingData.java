/*
 * Plain holder with a getter and setter for the billing test data read from flexion.xml.
 */
package com.solsalor.sdk.test.billing;

/** The billing section of flexion.xml. */
class BillingData {

    private BillingTestData billingTestData;

    public BillingTestData getBillingTestData() {
        return billingTestData;
    }

    public void setBillingTestData(BillingTestData billingTestData) {
        this.billingTestData = billingTestData;
    }
}

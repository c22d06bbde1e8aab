package com.solsalor.spi.billing.common.client;

/** A billing provider call failed with the given error. */
public class BillingServiceProviderException extends Exception {

    private final BillingError error;

    public BillingServiceProviderException(BillingError error) {
        super(error.getDescription());
        this.error = error;
    }

    public BillingError getError() {
        return error;
    }
}

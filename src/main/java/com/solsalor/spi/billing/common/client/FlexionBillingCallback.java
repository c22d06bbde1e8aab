package com.solsalor.spi.billing.common.client;

/** A provider callback that can fail. */
public interface FlexionBillingCallback {
    void onError(BillingError error);
}

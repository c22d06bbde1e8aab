/*
 * Turns a DeviceDetails failure into a BillingServiceProviderException. CONNECTION_FAILED and
 * SERVER_ERROR both become REQUEST_FAILED, and the server case includes the exception's message.
 * Any other error type becomes the generic BillingError.error().
 */
package com.solsalor.sdk.billing.spi.impl;

import com.solsalor.shared.DeviceDetails;
import com.solsalor.spi.billing.common.client.BillingError;
import com.solsalor.spi.billing.common.client.BillingServiceProviderException;

public class FlexionErrorMapper
{
    public BillingServiceProviderException mapError(DeviceDetails ex) {
        BillingError error;
        if (ex.getErrorType() == DeviceDetails.CONNECTION_FAILED) {
            error = new BillingError(BillingError.ResponseType.REQUEST_FAILED, "Could not connect to Flexion Platform");
        } else if (ex.getErrorType() == DeviceDetails.SERVER_ERROR) {
            error = new BillingError(BillingError.ResponseType.REQUEST_FAILED, "Server error: " + ex.getMessage());
        } else {
            error = BillingError.error();
        }

        return new BillingServiceProviderException(error);
    }
}

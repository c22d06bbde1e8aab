package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.BillingErrorImpl;

/** A canned answer: an error of the given type and message, or (no type) the normal answer. */
class OutputResponse {

    private BillingError.ResponseType error;
    private String message;

    /** The error to answer, or null to answer normally. */
    BillingError toError() {
        return error == null ? null : new BillingErrorImpl(error, message);
    }

    @Override
    public String toString() {
        return error == null ? "success" : error + " (" + message + ")";
    }
}

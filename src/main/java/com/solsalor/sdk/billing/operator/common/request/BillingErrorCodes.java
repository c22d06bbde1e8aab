/*
 * Converts billing errors to small integer codes and back, so an error can be carried as a plain
 * int and rebuilt later. The round trip is not exact. Some response types share one code.
 * NO_ERROR, the unused value 2 and any unknown code all come back as a generic error.
 */
package com.solsalor.sdk.billing.operator.common.request;

import com.solsalor.spi.billing.common.client.BillingError;

/**
 * Helper class to translate between integer error codes and BillingError.
 */
public class BillingErrorCodes {
    
    /**
     * Returned for every response type not listed in toErrorCode. toBillingError has no case for
     * it, so it becomes BillingError.error().
     */
    public static final int NO_ERROR = 0;
    
    public static final int ABORT_PURCHASE = 1;
    
    /**
     * No constant uses the value 2, so toBillingError treats it like any unknown code.
     */
    public static final int BILLING_UNAVAILABLE = 3;
    
    public static final int ITEM_UNAVAILABLE = 4;
    
    public static final int DEVELOPER_ERROR = 5;
    
    public static final int ERROR = 6;
    
    public static final int ITEM_ALREADY_OWNED = 7;
    
    public static final int ITEM_NOT_OWNED = 8;

    /**
     * Translates given BillingError into an error code.
     * 
     * @param error the error
     * @return the error code
     */
    public static int toErrorCode(BillingError error) {
        // error must be non-null because its response type is read first. SIM_ERROR shares code 3
        // and REQUEST_FAILED shares code 6, so after toBillingError they return as
        // billingUnavailable() and error().
        switch(error.getResponseType()) {
            case BILLING_UNAVAILABLE: 
            case SIM_ERROR:
                return BILLING_UNAVAILABLE;
            case ITEM_UNAVAILABLE: return ITEM_UNAVAILABLE;
            case DEVELOPER_ERROR: return DEVELOPER_ERROR;
            case ERROR: return ERROR;
            case ITEM_ALREADY_OWNED: return ITEM_ALREADY_OWNED;
            case ITEM_NOT_OWNED: return ITEM_NOT_OWNED;
            case ABORT_DURING_PURCHASE_CALL: return ABORT_PURCHASE;
            case REQUEST_FAILED: return ERROR;
            default: return NO_ERROR;
        }
    }
    
    /**
     * Translates an error code into a BillingError.
     * 
     * @param billingErrorCode the error code
     * @return the BillingError
     */
    public static BillingError toBillingError(int billingErrorCode) {
        // For example, 0 or 9 reach the default branch and yield the generic error.
        switch(billingErrorCode) {
            case BILLING_UNAVAILABLE: return BillingError.billingUnavailable();
            case ITEM_UNAVAILABLE: return BillingError.itemUnavailable();
            case DEVELOPER_ERROR: return BillingError.developerError();
            case ERROR: return BillingError.error();
            case ITEM_ALREADY_OWNED: return BillingError.itemAlreadyOwned();
            case ITEM_NOT_OWNED: return BillingError.itemNotOwned();
            case ABORT_PURCHASE: return BillingError.abortPurchase();
            default: return BillingError.error();
        }
    }
}

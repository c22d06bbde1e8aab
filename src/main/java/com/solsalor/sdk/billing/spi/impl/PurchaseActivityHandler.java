/*
 * Describes the steps of an activity-based store purchase that DefaultPurchaseCallback drives:
 * launch with parcelled parameters, then turn the activity result back into a Purchase.
 */
package com.solsalor.sdk.billing.spi.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.spi.billing.common.client.BillingServiceProviderException;
import com.solsalor.spi.billing.shared.domain.ItemType;
import com.solsalor.spi.billing.shared.domain.Purchase;

import java.util.Map;

/** A store purchase run through an activity: its parameters, its launch and its result. */
public interface PurchaseActivityHandler {

    Intent beginPurchaseFlow(String itemId, ItemType itemType, String appItemId, Map extras,
            PurchaseFlowCallback listener) throws BillingServiceProviderException;

    /**
     * DefaultPurchaseCallback ignores activity results whose request code differs from this value.
     */
    int getRequestCode();

    /**
     * Parcelable so the parameters can travel in an intent extra, as DefaultPurchaseCallback reads
     * them back from KEY_PARAMS.
     */
    Parcelable fetchPurchaseParams(String itemId, ItemType itemType, String appItemId, Map extras)
            throws BillingServiceProviderException;

    void launchPurchaseActivity(Activity activity, Parcelable purchaseFlowParams);

    Purchase parsePurchase(int requestCode, Intent data) throws BillingServiceProviderException;
}

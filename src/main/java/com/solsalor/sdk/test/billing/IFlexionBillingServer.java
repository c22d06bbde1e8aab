/*
 * Declares the simulated server: query, consume and purchase-flow requests that answer through
 * callbacks, plus hooks the purchase dialog uses to end a purchase as the tester picks. In
 * SimulatedFlexionServerLogic.launchPurchaseFlow, hasPendingPurchase decides which buttons the
 * dialog shows, and the button handlers call the simulate and pending methods here.
 */
package com.solsalor.sdk.test.billing;

import android.app.Activity;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnConsumeFinishedCallback;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;
import com.solsalor.sdk.billing.OnQueryBillingSupportedCallback;
import com.solsalor.sdk.billing.OnQueryGetPurchasesFinishedCallback;
import com.solsalor.sdk.billing.OnQueryItemDetailsFinishedCallback;

import java.util.List;

/**
 * The simulated billing server: the billing requests, and the outcomes a tester picks for a
 * purchase (paid, pending, failed; a pending one completed or canceled).
 */
interface IFlexionBillingServer {

    void isBillingSupported(ItemType itemType, OnQueryBillingSupportedCallback callback);

    void getPurchases(ItemType itemType, List<String> itemIds, OnQueryGetPurchasesFinishedCallback callback);

    void getItemDetails(ItemType itemType, List<String> itemIds, OnQueryItemDetailsFinishedCallback callback);

    void consumePurchase(String purchaseToken, OnConsumeFinishedCallback callback);

    void launchPurchaseFlow(Activity activity, String itemId, ItemType itemType, String developerPayload,
            OnPurchaseFinishedCallback callback);

    void dispose();

    void simulateSuccessfulPurchase(Item item, String developerPayload, OnPurchaseFinishedCallback callback);

    void simulatePendingPurchase(Item item, String developerPayload, OnPurchaseFinishedCallback callback);

    void simulateBillingError(BillingError.ResponseType error, String errorMessage, OnPurchaseFinishedCallback callback);

    /**
     * Checked once, when the purchase dialog is built, to choose between the complete/cancel
     * buttons and the success/pending/error buttons.
     */
    boolean hasPendingPurchase(Item item);

    /**
     * After this call the dialog reads the purchase back through getPurchases and passes that
     * stored purchase to the purchase callback.
     */
    void pendingPurchaseToPurchased(Item item);

    /**
     * The dialog follows this call with a REQUEST_FAILED error sent through simulateBillingError.
     */
    void pendingPurchaseToCanceled(Item item);
}

/*
 * Wraps a purchase flow callback so that succeeded and updated purchases first run through the
 * owning provider's translation. Cancellation and errors reach the wrapped callback unchanged.
 */
package com.solsalor.sdk.billing.spi.impl;

import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.spi.billing.common.client.BillingError;
import com.solsalor.spi.billing.shared.domain.Purchase;

// passes purchases on to the wrapped callback after the owner has translated them
class TranslatingPurchaseFlowCallback implements PurchaseFlowCallback {

    /**
     * Passed with each purchase to the static translatePurchase call.
     */
    final PurchaseTranslatingProvider owner;
    PurchaseFlowCallback delegate;

    TranslatingPurchaseFlowCallback(PurchaseTranslatingProvider owner, PurchaseFlowCallback purchaseFlowCallback) {
        this.owner = owner;
        this.delegate = purchaseFlowCallback;
    }

    @Override
    public void onPurchaseCancelled() {
        this.delegate.onPurchaseCancelled();
    }

    @Override
    public void onPurchaseSucceeded(Purchase purchase) {
        // The wrapped callback receives the translated purchase, never the original one.
        this.delegate.onPurchaseSucceeded(PurchaseTranslatingProvider.translatePurchase(this.owner, purchase));
    }

    @Override
    public void onPurchaseUpdated(Purchase purchase) {
        this.delegate.onPurchaseUpdated(PurchaseTranslatingProvider.translatePurchase(this.owner, purchase));
    }

    @Override
    public void onError(BillingError billingError) {
        this.delegate.onError(billingError);
    }

}

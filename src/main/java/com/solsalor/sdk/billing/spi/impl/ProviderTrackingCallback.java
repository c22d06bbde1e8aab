/*
 * Wraps a purchase-flow callback and records in a caller-supplied map which provider produced each
 * purchase token. It records the token before forwarding success and update events, while cancel
 * and error events pass through unchanged. Because the map belongs to the caller, entries outlive
 * the flow, and a repeated token overwrites the earlier provider.
 */
package com.solsalor.sdk.billing.spi.impl;

import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.spi.billing.common.client.BillingError;
import com.solsalor.spi.billing.shared.domain.Purchase;

import java.util.Map;

class ProviderTrackingCallback implements PurchaseFlowCallback
{
    private final PurchaseFlowCallback delegate;
    private final Map providerByToken;

    ProviderTrackingCallback(PurchaseFlowCallback delegate, Map providerByToken) {
        this.delegate = delegate;
        this.providerByToken = providerByToken;
    }

    @Override
    public void onPurchaseCancelled() {
        delegate.onPurchaseCancelled();
    }

    @Override
    public void onPurchaseSucceeded(Purchase purchase) {
        providerByToken.put(purchase.getToken(), purchase.getProvider());
        delegate.onPurchaseSucceeded(purchase);
    }

    @Override
    public void onPurchaseUpdated(Purchase purchase) {
        providerByToken.put(purchase.getToken(), purchase.getProvider());
        delegate.onPurchaseUpdated(purchase);
    }

    @Override
    public void onError(BillingError error) {
        delegate.onError(error);
    }
}

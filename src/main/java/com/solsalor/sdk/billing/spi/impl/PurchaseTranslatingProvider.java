/*
 * Wraps a billing provider so that the purchases it reports pass through a PurchaseStateTranslator
 * built on the given pending-purchase checker. Purchase results are reached by wrapping the flow
 * callback, and fetched purchases by rewriting the returned map.
 */
package com.solsalor.sdk.billing.spi.impl;

import android.content.Intent;

import com.solsalor.sdk.billing.PendingPurchaseChecker;
import com.solsalor.sdk.billing.PurchaseStateTranslator;
import com.solsalor.sdk.billing.spi.BillingServiceProvider;
import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.spi.billing.common.client.BillingServiceProviderException;
import com.solsalor.spi.billing.shared.domain.ItemType;
import com.solsalor.spi.billing.shared.domain.Purchase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Rewrites the provider's pending purchases as the checker decides, in purchase results and fetches. */
public class PurchaseTranslatingProvider extends DelegatingBillingProvider {

    private final PurchaseStateTranslator translator;

    public PurchaseTranslatingProvider(BillingServiceProvider delegate, PendingPurchaseChecker checker) {
        super(delegate);
        this.translator = new PurchaseStateTranslator(checker);
    }

    /**
     * Static and package-visible so code holding only a provider reference can use its private
     * translator.
     */
    static Purchase translatePurchase(PurchaseTranslatingProvider owner, Purchase purchase) {
        return owner.translator.translate(purchase);
    }

    @Override
    public Intent createPurchaseIntent(String itemId, ItemType itemType, String developerPayload, Map extras,
            PurchaseFlowCallback callback) throws BillingServiceProviderException {
        // The caller's callback is wrapped together with this provider, so results reach it
        // through the translating wrapper rather than directly.
        return delegate.createPurchaseIntent(itemId, itemType, developerPayload, extras,
                new TranslatingPurchaseFlowCallback(this, callback));
    }

    @Override
    public Map fetchPurchases(ItemType itemType, List itemIds) throws BillingServiceProviderException {
        // A fresh map is filled, leaving the delegate's map unchanged; keys are kept and each
        // value is translated. Exceptions from the delegate propagate before anything is built.
        Map purchases = new HashMap();
        for (Object entry : delegate.fetchPurchases(itemType, itemIds).entrySet()) {
            purchases.put(((Map.Entry) entry).getKey(), translator.translate((Purchase) ((Map.Entry) entry).getValue()));
        }
        return purchases;
    }
}

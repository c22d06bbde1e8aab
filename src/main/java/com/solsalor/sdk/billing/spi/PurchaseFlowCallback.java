package com.solsalor.sdk.billing.spi;

import com.solsalor.spi.billing.common.client.FlexionBillingCallback;
import com.solsalor.spi.billing.shared.domain.Purchase;

/**
 * Callback relevant only in the context of an active purchase flow.
 */
public interface PurchaseFlowCallback extends FlexionBillingCallback
{
    /**
     * Called when an in-store purchase is cancelled.
     */
    void onPurchaseCancelled();

    /**
     * Called when an in-store purchase succeeds.
     * @param purchase the Purchase object
     */
    void onPurchaseSucceeded(Purchase purchase);

    /**
     * Called when an in-store purchase is updated.
     * @param purchase the Purchase object
     */
    void onPurchaseUpdated(Purchase purchase);
}

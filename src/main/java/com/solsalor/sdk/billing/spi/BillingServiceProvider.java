package com.solsalor.sdk.billing.spi;

import android.content.Intent;

import com.solsalor.spi.billing.common.client.BillingServiceProviderException;
import com.solsalor.spi.billing.shared.domain.ItemType;
import com.solsalor.spi.common.client.Service;

import java.util.List;
import java.util.Map;

/**
 * Store-specific billing backend that the SDK calls. CacheStoreServiceProviderDecorator wraps an
 * instance of this type and forwards item lookups to it on a cache miss.
 */
public interface BillingServiceProvider extends Service
{
    boolean isSupported(ItemType itemType) throws BillingServiceProviderException;

    @Deprecated
    PurchaseSource getPurchaseSource();

    /**
     * Called by the SDK to allow a billing provider to invoke the purchase flow of the store.
     *
     * @param itemId the item to be purchased
     * @param itemType the item type
     * @param developerPayload could be inserted by the developer when initiating the purchase flow
     * @param providerData any data the client desires to pass to the provider
     * @param callback the billing provider uses this callback to talk back to the Flexion SDK
     * @return the intent that starts the purchase flow in the store
     * @throws BillingServiceProviderException if the purchase intent cannot be created
     */
    Intent createPurchaseIntent(String itemId, ItemType itemType, String developerPayload, Map providerData, PurchaseFlowCallback callback)
        throws BillingServiceProviderException;
    
    void reset();

    /**
     * The cache decorator adds every value of the returned map to its item cache, so each value
     * must be something the cache accepts as an item.
     */
    Map getItems(ItemType filterBy, List purchasables);

    Map fetchPurchases(ItemType filterBy, List itemIds) throws BillingServiceProviderException;

    void confirmPurchase(String purchaseToken) throws BillingServiceProviderException;
}

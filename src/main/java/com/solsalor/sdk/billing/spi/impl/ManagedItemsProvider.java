/*
 * Serves billing from the SDK's own cache instead of the wrapped provider. Support depends on
 * whether the cache holds any item of the type, and item details come from a ManagedItemsStore.
 * Purchases are read from the cache through a PlatformBridge, and confirmations are sent through
 * that bridge. Only purchase intents still go to the delegate, with the callback wrapped so the
 * cache is handed along. Both helpers start without components or context, so onComponentsReady
 * and setBillingContext must run before any call that reads them; the overrides below forward
 * both.
 */
package com.solsalor.sdk.billing.spi.impl;

import android.content.Intent;

import com.solsalor.client.context.AppComponents;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.spi.BillingServiceProvider;
import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.sdk.billing.spi.PurchaseSource;
import com.solsalor.spi.billing.common.client.BillingServiceProviderException;
import com.solsalor.spi.billing.shared.domain.ItemType;

import java.util.List;
import java.util.Map;

public class ManagedItemsProvider extends DelegatingBillingProvider {

    private final PlatformBridge platformBridge;
    private final ManagedItemsStore managedItems = new ManagedItemsStore();

    public ManagedItemsProvider(BillingServiceProvider decorated) {
        super(decorated);
        // The provider name is read from the delegate once, here, and reused in every confirm
        // request the bridge builds.
        platformBridge = new PlatformBridge(decorated.getProvider());
    }

    private boolean hasManagedItems(ItemType itemType) {
        final Map items = billingContext.getCache().getItems(itemType);
        // True exactly when the cache lists at least one item of this type; an empty cache makes
        // the type unsupported.
        return items.size() > 0;
    }

    @Override
    public Intent createPurchaseIntent(String itemId, ItemType itemType, String developerPayload, Map extras, PurchaseFlowCallback callback) throws BillingServiceProviderException {
        return delegate.createPurchaseIntent(itemId, itemType, developerPayload, extras, new CachingPurchaseListener(callback, billingContext.getCache()));
    }

    @Override
    public Map fetchPurchases(ItemType itemType, List itemIds) throws BillingServiceProviderException {
        return platformBridge.queryPurchases(itemType, itemIds);
    }

    @Override
    public void onComponentsReady(AppComponents appComponents) {
        // This wrapper, the store and the bridge each keep their own reference, so all three are
        // updated together.
        super.onComponentsReady(appComponents);
        managedItems.onComponentsReady(appComponents);
        platformBridge.onComponentsReady(appComponents);
    }

    @Override
    public void setBillingContext(IBillingContext billingContext) {
        super.setBillingContext(billingContext);
        managedItems.setBillingContext(billingContext);
        platformBridge.setBillingContext(billingContext);
    }

    @Override
    public void confirmPurchase(String token) throws BillingServiceProviderException {
        // Bypasses the delegate entirely; the bridge sends the confirmation and then clears the
        // cache.
        platformBridge.consumePurchase(token);
    }

    @Override
    public boolean isSupported(ItemType itemType) throws BillingServiceProviderException {
        return hasManagedItems(itemType);
    }

    @Override
    public PurchaseSource getPurchaseSource() {
        return PurchaseSource.FLEXION_MANAGED_ITEMS;
    }

    @Override
    public Map getItems(ItemType itemType, List list) {
        return managedItems.getItems(itemType, list);
    }
}

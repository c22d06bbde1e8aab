/*
 * Chooses which of several named providers handles each billing call. The first entry of the
 * prioritized list is the active provider and the default target. Purchase intents instead go to
 * the provider recorded on a cached item, and confirmations go to the provider that issued the
 * token. A shared token-to-provider map links these steps: fetchPurchases fills it from returned
 * purchases, each purchase callback wrapper receives it, and confirmPurchase reads it first. A
 * provider name that is not a key of providersByName fails with a BillingServiceProviderException.
 */
package com.solsalor.sdk.billing.spi.impl;

import android.content.Intent;

import com.solsalor.sdk.billing.BillingException;
import com.solsalor.sdk.billing.CompleteItem;
import com.solsalor.sdk.billing.cache.ISDKCache;
import com.solsalor.sdk.billing.spi.BillingServiceProvider;
import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.sdk.billing.spi.PurchaseSource;
import com.solsalor.spi.billing.common.client.BillingError;
import com.solsalor.spi.billing.common.client.BillingServiceProviderException;
import com.solsalor.spi.billing.shared.domain.ItemType;
import com.solsalor.spi.billing.shared.domain.Purchase;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ProviderRouter implements BillingServiceProvider {

    /**
     * Lookup by provider name, used for routing by a recorded name and for reset.
     */
    private final Map providersByName;
    /**
     * Order matters: index 0 is the active provider, and isSupported asks providers in this order.
     */
    private final List prioritizedProviders;
    private final ISDKCache cache;
    /**
     * Shared with every ProviderTrackingCallback created below; a later put for the same token
     * overwrites the earlier provider.
     */
    private final Map tokenProviders;

    public ProviderRouter(Map billingServiceProviders, List prioritizedProviders, ISDKCache cache, Map tokenProviders) {
        this.providersByName = billingServiceProviders;
        this.prioritizedProviders = prioritizedProviders;
        this.cache = cache;
        this.tokenProviders = tokenProviders;
    }

    @Override
    public Intent createPurchaseIntent(String itemId, ItemType itemType, String developerPayload, Map extras, PurchaseFlowCallback callback) throws BillingServiceProviderException {
        // prefer the provider recorded for a cached item, otherwise the active one
        BillingServiceProvider provider = getActiveProvider();
        Map items = cache.getItems(itemType);
        if (items.containsKey(itemId)) {
            CompleteItem item = (CompleteItem) items.get(itemId);
            // A cached item whose provider name is unknown makes this throw rather than fall back
            // to the active provider.
            provider = getProviderByName(item.getProviderName());
        }
        // The wrapper receives the token map, so purchases completed through this flow can be tied
        // to a provider.
        return provider.createPurchaseIntent(itemId, itemType, developerPayload, extras, new ProviderTrackingCallback(callback, tokenProviders));
    }

    @Override
    public Map fetchPurchases(ItemType itemType, List itemIds) throws BillingServiceProviderException {
        final BillingServiceProvider provider = getActiveProvider();
        // Only the active provider is queried, so purchases held by other providers are not
        // returned or recorded here.
        Map purchases = provider.fetchPurchases(itemType, itemIds);
        // remember which provider issued each token
        for (Purchase purchase : (Collection<Purchase>) purchases.values()) {
            tokenProviders.put(purchase.getToken(), purchase.getProvider());
        }
        return purchases;
    }

    @Override
    public void reset() {
        // Resets every named provider, including any that are absent from the prioritized list.
        for (BillingServiceProvider provider : (Collection<BillingServiceProvider>) providersByName.values()) {
            provider.reset();
        }
    }

    @Override
    public void confirmPurchase(String token) throws BillingServiceProviderException {
        BillingServiceProvider provider;
        // A token seen earlier by fetchPurchases or the tracking callback is routed straight to
        // its recorded provider.
        String providerName = (String) tokenProviders.get(token);
        if (providerName != null) {
            provider = getProviderByName(providerName);
        } else {
            // use active provider by default
            provider = getActiveProvider();
            // or try to look up provider
            Purchase purchase = cache.findPurchaseFromToken(token);
            // A cached purchase overrides the active default. For example, a token with no map
            // entry whose cached purchase names provider "b" is confirmed by "b".
            if (purchase != null) {
                provider = getProviderByName(purchase.getProvider());
            }
        }
        provider.confirmPurchase(token);
    }

    @Override
    public boolean isSupported(ItemType itemType) throws BillingServiceProviderException {
        // Example: with providers [A, B], where A reports false and B true, the result is true. An
        // exception from A ends the loop before B is asked.
        for (BillingServiceProvider provider : (List<BillingServiceProvider>) this.prioritizedProviders) {
            if (provider.isSupported(itemType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public PurchaseSource getPurchaseSource() {
        return getActiveProvider().getPurchaseSource();
    }

    @Override
    public Map getItems(ItemType itemType, List itemIds) {
        // Item lookups always use the active provider, even for items that another provider owns
        // in the cache.
        return getActiveProvider().getItems(itemType, itemIds);
    }

    @Override
    public String getProvider() {
        return "";
    }

    /**
     * The configuration is not passed on to any provider.
     */
    @Override
    public void configure(Map config) {
    }

    private BillingServiceProvider getProviderByName(String providerName) throws BillingServiceProviderException {
        if (!providersByName.containsKey(providerName)) {
            throw new BillingServiceProviderException(BillingError.error("Couldn't find service for provider '" + providerName + "'"));
        }
        return (BillingServiceProvider) providersByName.get(providerName);
    }

    private BillingServiceProvider getActiveProvider() {
        if (prioritizedProviders.isEmpty()) {
            // BillingException is unchecked, since callers such as getPurchaseSource declare no
            // checked exceptions.
            throw new BillingException("No active providers!");
        }
        return (BillingServiceProvider) prioritizedProviders.get(0);
    }

}

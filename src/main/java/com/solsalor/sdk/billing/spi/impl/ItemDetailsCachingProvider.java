/*
 * Makes sure item details have been fetched from the delegate before a purchase intent is created
 * for that item. A synchronized set records the item ids already requested, whether through an
 * explicit getItems call or through the single-item fetch that createPurchaseIntent triggers. Ids
 * in the set are never fetched again, and no code here removes them.
 */
package com.solsalor.sdk.billing.spi.impl;

import android.content.Intent;
import android.util.Log;

import com.solsalor.shared.DeviceDetails;
import com.solsalor.sdk.billing.spi.BillingServiceProvider;
import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.spi.billing.common.client.BillingError;
import com.solsalor.spi.billing.common.client.BillingServiceProviderException;
import com.solsalor.spi.billing.shared.domain.ItemType;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ItemDetailsCachingProvider extends DelegatingBillingProvider {

    /**
     * Keyed by item id alone, so the same id under two item types counts as fetched once.
     */
    private Set fetchedItems = Collections.synchronizedSet(new HashSet());

    public ItemDetailsCachingProvider(BillingServiceProvider decorated) {
        super(decorated);
    }

    private void fetchItemDetails(FlexionErrorMapper errorMapper, ItemType itemType, String itemId) throws BillingServiceProviderException {
        try {
            // Calls the inherited pass-through rather than this class's getItems. The id is
            // therefore recorded once, on the next line, and only after the delegate returned
            // without throwing; the returned map is discarded.
            super.getItems(itemType, Collections.singletonList(itemId));
            fetchedItems.add(itemId);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "failed to get item details", e);
            throw errorMapper.mapError(new DeviceDetails(DeviceDetails.GENERAL_ERROR));
        }
    }

    private void ensureItemDetails(ItemType itemType, String itemId) throws BillingServiceProviderException {
        if (!fetchedItems.contains(itemId)) {
            fetchItemDetails(new FlexionErrorMapper(), itemType, itemId);
            if (!fetchedItems.contains(itemId)) {
                // Guards the case where the fetch returned without recording the id, reporting it
                // as BILLING_UNAVAILABLE.
                throw new BillingServiceProviderException(new BillingError(BillingError.ResponseType.BILLING_UNAVAILABLE));
            }
        }
    }

    @Override
    public Intent createPurchaseIntent(String itemId, ItemType itemType, String developerPayload, Map extras, PurchaseFlowCallback callback) throws BillingServiceProviderException {
        ensureItemDetails(itemType, itemId);
        return super.createPurchaseIntent(itemId, itemType, developerPayload, extras, callback);
    }

    @Override
    public Map getItems(ItemType itemType, List itemIds) {
        // Ids are recorded only after the delegate returns; if the delegate throws, none of them
        // are added.
        Map items = super.getItems(itemType, itemIds);
        fetchedItems.addAll(itemIds);
        return items;
    }

}

/*
 * Sync billing service that does no work: isBillingSupported answers false, the query and consume
 * calls throw BillingFailureException with a billing-unavailable error, and launchPurchaseFlow
 * reports that error to its callback on the caller's thread. dispose has nothing to release.
 */
package com.solsalor.sdk.billing;

import android.app.Activity;

import java.util.List;
import java.util.Map;

/** Fallback sync service: billing is not supported and every other request fails as unavailable. */
public class NoOpSyncBillingService implements FlexionBillingServiceSync {

	@Override
	public boolean isBillingSupported(ItemType itemType) {
		return false;
	}

	@Override
	public Map<String, Purchase> getPurchases(ItemType itemType, List<String> itemIds) {
		throw BillingFailureException.fromBillingError(BillingErrorImpl.billingUnavailableFor(itemType));
	}

	@Override
	public Map<String, Item> getItemDetails(ItemType itemType, List<String> itemIds) {
		throw BillingFailureException.fromBillingError(BillingErrorImpl.billingUnavailableFor(itemType));
	}

	@Override
	public void consumePurchase(String purchaseToken) {
		// consumePurchase has no item type, so the error is not tied to one.
		throw BillingFailureException.fromBillingError(BillingErrorImpl.billingUnavailable());
	}

	@Override
	public void launchPurchaseFlow(Activity activity, String itemId, ItemType itemType, String developerPayload,
			OnPurchaseFinishedCallback callback) {
		callback.onError(BillingErrorImpl.billingUnavailableFor(itemType));
	}

	@Override
	public void dispose() {
	}
}

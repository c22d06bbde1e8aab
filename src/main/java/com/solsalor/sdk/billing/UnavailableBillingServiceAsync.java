/*
 * Async billing service for when billing cannot work: it answers each request at once, on the
 * calling thread, with a billing-unavailable error through the request's callback. dispose does
 * nothing.
 */
package com.solsalor.sdk.billing;

import android.app.Activity;

import java.util.List;

public class UnavailableBillingServiceAsync implements FlexionBillingServiceAsync {

	@Override
	public void getItemDetails(ItemType itemType, List itemIds, OnQueryItemDetailsFinishedCallback callback) {
		// Requests that carry an item type use billingUnavailableFor, so in-app and subscription
		// calls get a specific message.
		callback.onError(BillingErrorImpl.billingUnavailableFor(itemType));
	}

	@Override
	public void isBillingSupported(ItemType itemType, OnQueryBillingSupportedCallback callback) {
		callback.onError(BillingErrorImpl.billingUnavailableFor(itemType));
	}

	@Override
	public void getPurchases(ItemType itemType, List itemIds, OnQueryGetPurchasesFinishedCallback callback) {
		callback.onError(BillingErrorImpl.billingUnavailableFor(itemType));
	}

	@Override
	public void consumePurchase(String purchaseToken, OnConsumeFinishedCallback callback) {
		// Consuming has no item type, so this error carries an empty description.
		callback.onError(BillingErrorImpl.billingUnavailable());
	}

	@Override
	public void dispose() {

	}

	@Override
	public void launchPurchaseFlow(Activity activity, String skuId, ItemType itemType, String developerPayload,
			OnPurchaseFinishedCallback callback) {
		callback.onError(BillingErrorImpl.billingUnavailableFor(itemType));
	}

}

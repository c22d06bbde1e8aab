/*
 * Blocking billing API that returns results directly and throws BillingException subtypes on
 * failure; only launchPurchaseFlow still answers through a callback. Implemented by
 * BillingServiceSyncImpl and NoOpSyncBillingService.
 */
package com.solsalor.sdk.billing;

import android.app.Activity;

import java.util.List;
import java.util.Map;

/** The blocking billing service: failures are thrown as BillingFailureException. */
public interface FlexionBillingServiceSync {

	boolean isBillingSupported(ItemType itemType) throws BillingException;

	Map<String, Purchase> getPurchases(ItemType itemType, List<String> itemIds) throws BillingException;

	Map<String, Item> getItemDetails(ItemType itemType, List<String> itemIds) throws BillingException;

	void consumePurchase(String purchaseToken) throws BillingException;

	void launchPurchaseFlow(Activity activity, String itemId, ItemType itemType, String developerPayload,
			OnPurchaseFinishedCallback callback) throws BillingException;

	void dispose();
}

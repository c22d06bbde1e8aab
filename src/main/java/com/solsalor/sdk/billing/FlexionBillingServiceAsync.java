/*
 * Asynchronous billing API: each request returns at once and answers through its callback, and
 * dispose ends the service. BillingServiceAsyncImpl implements it over a provider with a timeout
 * executor.
 */
package com.solsalor.sdk.billing;

import android.app.Activity;

import java.util.List;

/** The billing service: each request answers through its callback. */
public interface FlexionBillingServiceAsync {

	void isBillingSupported(ItemType itemType, OnQueryBillingSupportedCallback callback) throws BillingException;

	void getItemDetails(ItemType itemType, List<String> itemIds, OnQueryItemDetailsFinishedCallback callback)
			throws BillingException;

	void getPurchases(ItemType itemType, List<String> itemIds, OnQueryGetPurchasesFinishedCallback callback)
			throws BillingException;

	void consumePurchase(String purchaseToken, OnConsumeFinishedCallback callback) throws BillingException;

	void launchPurchaseFlow(Activity activity, String itemId, ItemType itemType, String developerPayload,
			OnPurchaseFinishedCallback callback) throws BillingException;

	void dispose();
}

/*
 * Gives blocking versions of the billing requests by reusing the async service's task factories
 * with a private Result as the callback. run hands the task to the timeout executor's runSync and
 * then reads Result, which returns the value set by onSuccess or throws BillingFailureException
 * for the first error, including the timeout error BillingTask.onFailure reports.
 * launchPurchaseFlow differs: it passes the caller's callback straight through and returns
 * nothing.
 */
package com.solsalor.sdk.billing;

import android.app.Activity;

import com.solsalor.client.context.AppComponents;
import com.solsalor.sdk.billing.spi.BillingServiceProvider;

import java.util.List;
import java.util.Map;

/**
 * The blocking billing service over the provider chain: each request runs on the caller's thread
 * under the guard's timeout, and an error is thrown as BillingFailureException.
 */
public class BillingServiceSyncImpl implements FlexionBillingServiceSync {

	private final AppComponents components;
	private final ReleaseListener<FlexionBillingServiceSync> releaseListener;
	private final TimeoutExecutor timeoutGuard;
	private final BillingServiceProvider provider;

	public BillingServiceSyncImpl(AppComponents components, ReleaseListener<FlexionBillingServiceSync> releaseListener,
			TimeoutExecutor timeoutGuard, BillingServiceProvider provider) {
		this.components = components;
		this.releaseListener = releaseListener;
		this.timeoutGuard = timeoutGuard;
		this.provider = provider;
	}

	/** BILLING_UNAVAILABLE is the answer false; other errors are thrown. */
	@Override
	public boolean isBillingSupported(ItemType itemType) {
		Result result = new Result();
		try {
			// The returned value is ignored; reaching return true means no error was recorded.
			run(BillingServiceAsyncImpl.supportTask(provider, itemType, result, components.getAnalytics()), result);
			return true;
		} catch (BillingFailureException e) {
			if (e.getError().getResponseType() == BillingError.ResponseType.BILLING_UNAVAILABLE) {
				return false;
			}
			throw e;
		}
	}

	@Override
	public Map<String, Purchase> getPurchases(ItemType itemType, List<String> itemIds) {
		Result result = new Result();
		// Unchecked cast: Result holds the map given to onSuccess(ItemType, Map).
		return (Map<String, Purchase>) run(BillingServiceAsyncImpl.purchasesTask(provider, itemType, itemIds, result,
				components.getAnalytics()), result);
	}

	@Override
	public Map<String, Item> getItemDetails(ItemType itemType, List<String> itemIds) {
		Result result = new Result();
		return (Map<String, Item>) run(new ItemDetailsTask(provider, itemType, itemIds, result, components.getAnalytics()),
				result);
	}

	@Override
	public void consumePurchase(String purchaseToken) {
		Result result = new Result();
		// Nothing is returned; run is called so that a recorded error is thrown.
		run(BillingServiceAsyncImpl.consumeTask(provider, purchaseToken, result, components.getAnalytics()), result);
	}

	@Override
	public void launchPurchaseFlow(Activity activity, String itemId, ItemType itemType, String developerPayload,
			OnPurchaseFinishedCallback callback) {
		timeoutGuard.runSync(BillingServiceAsyncImpl.purchaseTask(provider, activity, itemId, itemType, developerPayload,
				callback, components.getAnalytics()));
	}

	@Override
	public void dispose() {
		timeoutGuard.shutdown();
		releaseListener.release(this);
	}

	private Object run(BillingTask task, Result result) {
		timeoutGuard.runSync(task);
		// Read after runSync returns; if no callback fired, error and value are both still null
		// and null is returned.
		return result.get();
	}

	/** Keeps the answer of one request: its value, or the first error. */
	private static class Result implements OnQueryBillingSupportedCallback, OnQueryItemDetailsFinishedCallback,
			OnQueryGetPurchasesFinishedCallback, OnConsumeFinishedCallback {
		/**
		 * Set by the success callback that fired: Boolean.TRUE for a support check, the map for a
		 * query, left untouched by consume.
		 */
		private Object value;
		private BillingError error;

		@Override
		public synchronized void onSuccess(ItemType itemType) {
			value = Boolean.TRUE;
		}

		@Override
		public synchronized void onSuccess(ItemType itemType, Map map) {
			value = map;
		}

		@Override
		public void onSuccess() {
		}

		@Override
		public synchronized void onError(BillingError error) {
			// Later errors, such as a timeout after a provider error, are dropped so the first
			// cause is the one thrown.
			if (this.error == null) {
				this.error = error;
			}
		}

		synchronized Object get() {
			if (error != null) {
				throw BillingFailureException.fromBillingError(error);
			}
			return value;
		}
	}
}

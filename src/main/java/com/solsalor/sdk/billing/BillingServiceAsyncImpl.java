/*
 * Turns each billing request into a BillingTask, built by the static factories or as an
 * ItemDetailsTask, and hands it to the timeout executor's runAsync. Each caller callback is
 * wrapped in a Once callback, so an answer reaches the caller on a new thread only when tryNotify
 * allows it, even if both the task and the timeout report. The static factories are shared with
 * BillingServiceSyncImpl, which passes its own result collector as the callback. dispose shuts the
 * executor down and then tells the release listener.
 */
package com.solsalor.sdk.billing;

import android.app.Activity;
import android.content.Intent;

import com.solsalor.client.analytics.FlexionAnalytics;
import com.solsalor.client.context.AppComponents;
import com.solsalor.sdk.billing.spi.BillingServiceProvider;
import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.spi.billing.common.client.BillingServiceProviderException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The billing service over the provider chain. Each request runs on the guard's executor under its
 * timeout; its callback is told once, on a new thread.
 */
public class BillingServiceAsyncImpl implements FlexionBillingServiceAsync {

	private final AppComponents components;
	private final ReleaseListener<FlexionBillingServiceAsync> releaseListener;
	private final TimeoutExecutor timeoutGuard;
	private final BillingServiceProvider provider;

	public BillingServiceAsyncImpl(AppComponents components, ReleaseListener<FlexionBillingServiceAsync> releaseListener,
			TimeoutExecutor timeoutGuard, BillingServiceProvider provider) {
		this.components = components;
		this.releaseListener = releaseListener;
		this.timeoutGuard = timeoutGuard;
		this.provider = provider;
	}

	@Override
	public void isBillingSupported(ItemType itemType, OnQueryBillingSupportedCallback callback) {
		timeoutGuard.runAsync(supportTask(provider, itemType, new OnceBillingSupportedCallback(callback), components.getAnalytics()));
	}

	@Override
	public void getItemDetails(ItemType itemType, List<String> itemIds, OnQueryItemDetailsFinishedCallback callback) {
		timeoutGuard.runAsync(new ItemDetailsTask(provider, itemType, itemIds, new OnceItemDetailsCallback(callback),
				components.getAnalytics()));
	}

	@Override
	public void getPurchases(ItemType itemType, List<String> itemIds, OnQueryGetPurchasesFinishedCallback callback) {
		timeoutGuard.runAsync(purchasesTask(provider, itemType, itemIds, new OnceGetPurchasesCallback(callback),
				components.getAnalytics()));
	}

	@Override
	public void consumePurchase(String purchaseToken, OnConsumeFinishedCallback callback) {
		timeoutGuard.runAsync(consumeTask(provider, purchaseToken, new OnceConsumeCallback(callback), components.getAnalytics()));
	}

	@Override
	public void launchPurchaseFlow(Activity activity, String itemId, ItemType itemType, String developerPayload,
			OnPurchaseFinishedCallback callback) {
		timeoutGuard.runAsync(purchaseTask(provider, activity, itemId, itemType, developerPayload,
				new OncePurchaseCallback(callback), components.getAnalytics()));
	}

	@Override
	public void dispose() {
		// The executor is shut down before the release listener is told, so this instance is not
		// meant to take requests afterwards.
		timeoutGuard.shutdown();
		releaseListener.release(this);
	}

	static BillingTask supportTask(BillingServiceProvider provider, ItemType itemType,
			final OnQueryBillingSupportedCallback supportedCallback, FlexionAnalytics analytics) {
		return new BillingTask(provider, itemType, supportedCallback, analytics) {
			@Override
			protected void execute() throws BillingServiceProviderException {
				// An unsupported type is reported as a BILLING_UNAVAILABLE error, which the sync
				// service turns into the answer false.
				if (billingServiceProvider.isSupported(getSpiItemType())) {
					supportedCallback.onSuccess(getItemType());
				} else {
					supportedCallback.onError(BillingErrorImpl.billingUnavailableFor(getItemType()));
				}
			}
		};
	}

	static BillingTask purchasesTask(BillingServiceProvider provider, ItemType itemType, final List<String> itemIds,
			final OnQueryGetPurchasesFinishedCallback purchasesCallback, FlexionAnalytics analytics) {
		return new BillingTask(provider, itemType, purchasesCallback, analytics) {
			@Override
			protected void execute() throws BillingServiceProviderException {
				Map<String, Purchase> purchases = new HashMap<String, Purchase>();
				// The provider's map is raw, so each entry is cast: keys to String item ids,
				// values to the provider's Purchase, which toPurchase converts.
				for (Object entry : billingServiceProvider.fetchPurchases(getSpiItemType(), itemIds).entrySet()) {
					purchases.put((String) ((Map.Entry) entry).getKey(), toPurchase(
							(com.solsalor.spi.billing.shared.domain.Purchase) ((Map.Entry) entry).getValue()));
				}
				purchasesCallback.onSuccess(getItemType(), purchases);
			}
		};
	}

	static BillingTask consumeTask(BillingServiceProvider provider, final String purchaseToken,
			final OnConsumeFinishedCallback consumeCallback, FlexionAnalytics analytics) {
		// Consumption has no item type, so null is passed; calling getSpiItemType in this task
		// would throw a NullPointerException.
		return new BillingTask(provider, null, consumeCallback, analytics) {
			@Override
			protected void execute() throws BillingServiceProviderException {
				// onSuccess is reached only after confirmPurchase returns; a provider exception
				// skips it and BillingTask.run reports the error instead.
				billingServiceProvider.confirmPurchase(purchaseToken);
				consumeCallback.onSuccess();
			}
		};
	}

	/**
	 * The provider's purchase intent is started on the activity; the provider reports the purchase
	 * (PURCHASED through onPurchaseUpdated, PENDING through onPurchaseSucceeded) and a cancel as an
	 * error.
	 */
	static BillingTask purchaseTask(BillingServiceProvider provider, final Activity activity, final String itemId,
			ItemType itemType, final String developerPayload, final OnPurchaseFinishedCallback purchaseCallback,
			FlexionAnalytics analytics) {
		return new BillingTask(provider, itemType, purchaseCallback, analytics) {
			@Override
			protected void execute() throws BillingServiceProviderException {
				// The empty HashMap is the extra parameter map for the provider. The outcome comes
				// through the callback below, not the return value; the intent only opens the
				// provider's purchase screen.
				final Intent intent = billingServiceProvider.createPurchaseIntent(itemId, getSpiItemType(), developerPayload,
						new HashMap(), new PurchaseFlowCallback() {
							@Override
							public void onPurchaseCancelled() {
								// A user cancel is reported as REQUEST_FAILED with a fixed text,
								// not as a separate response type.
								purchaseCallback.onError(new BillingErrorImpl(BillingError.ResponseType.REQUEST_FAILED, "Purchase canceled"));
							}

							@Override
							public void onPurchaseSucceeded(com.solsalor.spi.billing.shared.domain.Purchase purchase) {
								// Both success paths forward the converted purchase; with the
								// OncePurchaseCallback wrapper only a call that passes tryNotify
								// reaches the caller.
								purchaseCallback.onSuccess(toPurchase(purchase));
							}

							@Override
							public void onPurchaseUpdated(com.solsalor.spi.billing.shared.domain.Purchase purchase) {
								purchaseCallback.onSuccess(toPurchase(purchase));
							}

							@Override
							public void onError(com.solsalor.spi.billing.common.client.BillingError error) {
								purchaseCallback.onError(toError(error));
							}
						});
				// A null intent starts nothing; the outcome then arrives only through the callback
				// or the timeout.
				if (intent != null) {
					// runOnUiThread lets the task start the activity from whichever thread runs
					// it.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.startActivity(intent);
						}
					});
				}
			}
		};
	}
}

/*
 * Makes the asynchronous simulated service blocking. Each query builds a task object that is also
 * the callback; its constructor starts the asynchronous call, and get() waits on the task's
 * monitor until onSuccess or onError stores a result. A stored error is thrown from get() as a
 * BillingFailureException. launchPurchaseFlow and dispose are forwarded without waiting, so
 * purchase results still arrive through the caller's callback.
 */
package com.solsalor.sdk.test.billing;

import android.app.Activity;
import android.content.Context;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.BillingErrorImpl;
import com.solsalor.sdk.billing.BillingException;
import com.solsalor.sdk.billing.BillingFailureException;
import com.solsalor.sdk.billing.FlexionBillingCallback;
import com.solsalor.sdk.billing.FlexionBillingServiceAsync;
import com.solsalor.sdk.billing.FlexionBillingServiceSync;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnConsumeFinishedCallback;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;
import com.solsalor.sdk.billing.OnQueryBillingSupportedCallback;
import com.solsalor.sdk.billing.OnQueryGetPurchasesFinishedCallback;
import com.solsalor.sdk.billing.OnQueryItemDetailsFinishedCallback;
import com.solsalor.sdk.billing.Purchase;

import java.util.List;
import java.util.Map;

/**
 * Simulated version of FlexionBillingServiceSync meant for testing. Each call
 * is passed to the asynchronous simulated service and blocks until its
 * callback delivers the result.
 * 
 */
public class SimulatedFlexionBillingServiceSync implements FlexionBillingServiceSync {

	private final FlexionBillingServiceAsync flexionBillingService;

	public SimulatedFlexionBillingServiceSync(Context context) {
		flexionBillingService = new SimulatedFlexionBillingServiceAsync(context);
	}

	@Override
	public boolean isBillingSupported(ItemType itemType) throws BillingException {
		return new OnQueryBillingSupportedTask(itemType).get();

	}

	@Override
	public Map<String, Purchase> getPurchases(final ItemType itemType, List<String> itemsIds) throws BillingException {
		return new OnQueryGetPurchasesFinishedTask(itemType, itemsIds).get();
	}

	@Override
	public Map<String, Item> getItemDetails(final ItemType itemType, final List<String> itemIds) throws BillingException {
		return new OnQueryItemDetailsFinishedTask(itemType, itemIds).get();
	}

	@Override
	public void consumePurchase(final String purchaseToken) {
		// The result is discarded, but a failure still comes out of get() as a
		// BillingFailureException, even though no throws clause is declared.
		new OnConsumeFinishedTask(purchaseToken).get();
	}

	@Override
	public void launchPurchaseFlow(Activity activity, String itemId, ItemType itemType, String developerPayload,
			OnPurchaseFinishedCallback callback)
			throws BillingException {
		// Not wrapped in a task: the caller's callback gets the result, and this method returns
		// without waiting.
		flexionBillingService.launchPurchaseFlow(activity, itemId, itemType, developerPayload, callback);
	}
	
	@Override
	public void dispose() {
		flexionBillingService.dispose();
	}
	
	/**
	 * One instance serves one call. The result field holds either the success value R or a
	 * BillingError, and finishedSuccessfully says which of the two it is.
	 */
	private abstract class FlexionBillingTask<R> implements FlexionBillingCallback {
		private volatile Boolean finishedSuccessfully;
		private volatile Object result;

		protected final void execute(final Runnable task) {
			try {
				task.run();
			} catch (BillingException e) {
				// A BillingException raised while starting the call becomes a DEVELOPER_ERROR
				// result. get() then throws it as a BillingFailureException instead of it escaping
				// the task's constructor.
				onError(new BillingErrorImpl(BillingError.ResponseType.DEVELOPER_ERROR, e.getMessage()));
			}
		}

		@Override
		public void onError(final BillingError error) {
			// The result is written before the volatile flag. A waiter that sees the flag as
			// non-null therefore also sees the result.
			result = error;
			finishedSuccessfully = Boolean.FALSE;
			synchronized (this) {
				this.notifyAll();
			}
		}

		public void onSuccess(final R result) {
			this.result = result;
			finishedSuccessfully = Boolean.TRUE;
			synchronized (this) {
				this.notifyAll();
			}
		}
		
		@SuppressWarnings("unchecked")
		public final R get() {
			// A null flag means no callback has fired yet. An interrupt is swallowed and the loop
			// keeps waiting, so this returns only after onSuccess or onError.
			while (finishedSuccessfully == null) {
				try {
					synchronized (this) {
						this.wait();
					}
				} catch (InterruptedException e) {
					// do nothing
				}
			}

			if (finishedSuccessfully) {
				return (R) result;
			} else {
				BillingError error = (BillingError) result;
				throw BillingFailureException.fromBillingError(error);
			}
		}
	}

	private class OnQueryBillingSupportedTask extends FlexionBillingTask<Boolean> implements
			OnQueryBillingSupportedCallback {

		public OnQueryBillingSupportedTask(final ItemType itemType) {
			execute(new Runnable() {

				@Override
				public void run() {
					flexionBillingService.isBillingSupported(itemType, OnQueryBillingSupportedTask.this);
				}
			});
		}

		@Override
		public void onError(final BillingError error) {
			if (error.getResponseType() == BillingError.ResponseType.BILLING_UNAVAILABLE) {
				// An unavailable-billing error is turned into a plain false answer. Any other
				// error is thrown from get().
				super.onSuccess(false);
			} else {
				super.onError(error);
			}
		}

		/**
		 * Any successful answer means true, whatever item type comes back.
		 */
		@Override
		public void onSuccess(final ItemType itemType) {
			super.onSuccess(true);
		}

	}

	private class OnConsumeFinishedTask extends FlexionBillingTask<Void> implements OnConsumeFinishedCallback {

		public OnConsumeFinishedTask(final String purchaseToken) {
			execute(new Runnable() {

				@Override
				public void run() {
					flexionBillingService.consumePurchase(purchaseToken, OnConsumeFinishedTask.this);
				}

			});
		}

		@Override
		public void onSuccess() {
			// R is Void here, so this calls the generic onSuccess with null as the stored result.
			onSuccess(null);
		}
	}

	private class OnQueryGetPurchasesFinishedTask extends FlexionBillingTask<Map<String, Purchase>> implements
			OnQueryGetPurchasesFinishedCallback {

		public OnQueryGetPurchasesFinishedTask(final ItemType itemType, final List<String> itemsIds) {
			execute(new Runnable() {
				@Override
				public void run() {
					flexionBillingService.getPurchases(itemType, itemsIds, OnQueryGetPurchasesFinishedTask.this);
				}
			});
		}

		@Override
		public void onSuccess(ItemType itemType, Map<String, Purchase> purchases) {
			super.onSuccess(purchases);
		}

	}

	private class OnQueryItemDetailsFinishedTask extends FlexionBillingTask<Map<String, Item>> implements
			OnQueryItemDetailsFinishedCallback {

		public OnQueryItemDetailsFinishedTask(final ItemType itemType, final List<String> itemIds) {
			execute(new Runnable() {
				@Override
				public void run() {
					flexionBillingService.getItemDetails(itemType, itemIds, OnQueryItemDetailsFinishedTask.this);
				}
			});
		}

		@Override
		public void onSuccess(ItemType itemType, Map<String, Item> itemDetails) {
			super.onSuccess(itemDetails);
		}

	}

	

}

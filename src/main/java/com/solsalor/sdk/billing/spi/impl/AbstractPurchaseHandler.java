/*
 * Base for purchase handlers that start a purchase through the shared purchase flow service and
 * return an Intent aimed at PurchaseResultHandlerActivity. onComponentsReady and setBillingContext
 * must both run before beginPurchaseFlow. That method records the purchase, stores a fresh
 * callback in the static PurchaseCallbackHolder, asks the subclass for parcelable purchase
 * parameters and wraps them in the Intent. Subclasses supply the request code, the parameters, the
 * activity launch and the parsing of the returned purchase.
 */
package com.solsalor.sdk.billing.spi.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.solsalor.client.context.AppComponents;
import com.solsalor.client.context.AppComponentsCallback;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.BillingContextAware;
import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.sdk.billing.spi.impl.storeservice.StoreService;
import com.solsalor.spi.billing.common.client.BillingServiceProviderException;
import com.solsalor.spi.billing.shared.domain.ItemType;
import com.solsalor.spi.billing.shared.domain.Purchase;

import java.util.Map;

@Deprecated
public abstract class AbstractPurchaseHandler implements AppComponentsCallback, BillingContextAware, PurchaseActivityHandler, StoreService {

	protected AppComponents context;
	protected IBillingContext billingContext;
	protected String providerKey;

	@Override
	public void onComponentsReady(AppComponents context) {
		this.context = context;
	}

    @Override
	public Intent beginPurchaseFlow(final String itemId, final ItemType itemType,
	        final String appItemId, final Map extras,
	        final PurchaseFlowCallback listener) throws BillingServiceProviderException {
		billingContext.getPurchaseFlowService().beginPurchase(itemId, itemType, appItemId, listener, providerKey);
		// The callback goes into a single static slot, so starting another flow replaces the
		// callback stored for an earlier one.
		PurchaseCallbackHolder.callback = createCallback();

		try {
			Parcelable params = fetchPurchaseParams(itemId, itemType,
					appItemId, extras);
			return createResultIntent(params);
		} catch (BillingServiceProviderException e) {
			// Closes the purchase begun above so a failed parameter fetch does not leave it open,
			// then rethrows the same exception to the caller.
			billingContext.getPurchaseFlowService().endPurchase();
			throw e;
		}
	}
	
	@Override
	public abstract int getRequestCode();
	
	/**
	 * Subclasses may override this to supply their own callback; the default one receives this
	 * handler and the billing context.
	 */
	protected PurchaseCallback createCallback() {
		return new DefaultPurchaseCallback(this, billingContext);
	}
	
	@Override
	public abstract Parcelable fetchPurchaseParams(final String itemId, final ItemType itemType, final String appItemId, final Map extras) throws BillingServiceProviderException;

	@Override
	public abstract void launchPurchaseActivity(Activity activity, Parcelable purchaseFlowParams);

	@Override
	public abstract Purchase parsePurchase(int requestCode, Intent data) throws BillingServiceProviderException;
	
	private Intent createResultIntent(Parcelable params) {
		Intent i = new Intent();
		// Uses the component context set in onComponentsReady; the params travel under the key
		// PURCHASE_FLOW_PARAMS for the result activity.
		i.setClass(context.getContext(), PurchaseResultHandlerActivity.class);
		i.putExtra("PURCHASE_FLOW_PARAMS", params);
		return i;
	}

	@Override
	public void setBillingContext(IBillingContext billingContext) {
		this.billingContext = billingContext;
	
	}

}

/*
 * Reports the outcome of a purchase flow to the callback registered in the purchase flow context.
 * A CANCELED state becomes an onError call with a REQUEST_FAILED BillingError; otherwise a
 * Purchase is built from the result and passed to one of two callback methods depending on its
 * state.
 */
package com.solsalor.sdk.billing.flow;

import android.util.Log;

import com.solsalor.sdk.action.ActionExecutor;
import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.shared.PurchaseTicket;
import com.solsalor.spi.billing.common.client.BillingError;
import com.solsalor.spi.billing.shared.domain.ItemType;
import com.solsalor.spi.billing.shared.domain.Purchase;
import com.solsalor.spi.billing.shared.domain.PurchaseState;

import java.util.Date;
import java.util.List;

public class DeliverPurchaseResultExecutor extends ActionExecutor {

	public List deliverPurchaseResult(PurchaseResult result) {
		PurchaseFlowCallback callback;
		// When the flow context has no callback it throws IllegalStateException; the result is
		// then dropped and nothing else runs.
		try {
		    callback = super.context.getPurchaseFlowService().getContext().getCallback();
		} catch (IllegalStateException e) {
		    //no callback so ignore
		    Log.i(this.getClass().getSimpleName(), "No callback so ignoring");
		    return null;
		}
		PurchaseState purchaseState = PurchaseState.valueOf(result.purchaseState);
		if (purchaseState.equals(PurchaseState.CANCELED)) {
			BillingError error = new BillingError(
					BillingError.ResponseType.REQUEST_FAILED,
					"Payment request failed");
			Log.d(this.getClass().getSimpleName(), "DeliverPurchaseResultSuccessActionExecutor notifying callback onError(" + error + ")");
			callback.onError(error);
		} else {
			// The Purchase is built for every non-canceled state, including ones that end up
			// delivered to no method.
			Purchase p = new Purchase( 
				ItemType.valueOf(result.itemType), 
				result.orderId,  
				result.productId, 
				new Date(result.purchaseTime), 
				PurchaseState.valueOf(result.purchaseState), 
				result.developerPayload, 
				result.token,
				result.providerName,
				result.signature);
			
			// PURCHASED goes to onPurchaseUpdated and PENDING to onPurchaseSucceeded; any other
			// state reaches no callback method, so the caller hears nothing.
			if (purchaseState.equals(PurchaseState.PURCHASED)) {
				Log.d(this.getClass().getSimpleName(), "DeliverPurchaseResultSuccessActionExecutor notifying callback onSuccess");
				callback.onPurchaseUpdated(p);
			} else if (purchaseState.equals(PurchaseState.PENDING)) {
				Log.d(this.getClass().getSimpleName(), "DeliverPurchaseResultSuccessActionExecutor notifying callback onPending");
				callback.onPurchaseSucceeded(p);
			}
		}
		return null;
	}

	@Override
	public List execute(PurchaseTicket action) {
		return deliverPurchaseResult((PurchaseResult) action);
	}

}

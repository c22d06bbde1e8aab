/*
 * Builds a Purchase from a PurchaseCallback message and adds it to the context's cache, choosing
 * the class from the reported item type. Subscriptions become a SubscriptionPurchase that also
 * carries the subscription data; every other type becomes a plain Purchase built from the same
 * nine fields.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.sdk.action.ActionExecutor;
import com.solsalor.shared.PurchaseTicket;
import com.solsalor.spi.billing.shared.domain.ItemType;
import com.solsalor.spi.billing.shared.domain.Purchase;
import com.solsalor.spi.billing.shared.domain.PurchaseState;
import com.solsalor.spi.billing.shared.domain.SubscriptionPurchase;

import java.util.Date;
import java.util.List;

public class AddPurchaseToCacheExecutor extends ActionExecutor {

	public List addPurchase2(PurchaseCallback callback) {
		Purchase purchase = null;
		// The type string is looked up with ItemType.valueOf and compared by identity, so only an
		// exact SUBSCRIPTION match takes this branch.
		if (ItemType.valueOf(callback.getItemType()) == ItemType.SUBSCRIPTION) {
			purchase = new SubscriptionPurchase(
				ItemType.valueOf(callback.getItemType()),
				callback.getOrderId(),
				callback.getProductId(),
				new Date(callback.getPurchaseTime()),
				PurchaseState.valueOf(callback.getPurchaseState()),
				callback.getDeveloperPayload(),
				callback.getToken(),
				callback.getProviderName(),
				callback.getSignature(),
				callback.getSubscriptionData());
		} else {
			purchase = new Purchase(
				ItemType.valueOf(callback.getItemType()),
				callback.getOrderId(),
				callback.getProductId(),
				new Date(callback.getPurchaseTime()),
				PurchaseState.valueOf(callback.getPurchaseState()),
				callback.getDeveloperPayload(),
				callback.getToken(),
				callback.getProviderName(),
				callback.getSignature());
		}

		// Both branches reach this caching step, and the executor returns null rather than any
		// follow-up list.
		super.context.getCache().addPurchase(purchase);
		return null;
	}

	@Override
	public List execute(PurchaseTicket action) {
		return addPurchase2((PurchaseCallback) action);
	}

}

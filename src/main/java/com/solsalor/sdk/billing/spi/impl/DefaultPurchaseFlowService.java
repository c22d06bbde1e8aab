/*
 * Tracks at most one active purchase flow and builds the server requests that belong to it.
 * beginPurchase stores a new PurchaseFlowContext in currentContext, and getContext, endPurchase
 * and the ticket and confirmation methods then read it. beginPurchase, endPurchase and getContext
 * are synchronized on the instance, so a second begin fails while the first context is still
 * active. Item prices and ids come from the billing context's caches, and ticket ids are read back
 * from the current context after the ticket request is dispatched. The expected order is
 * beginPurchase, then the ticket and confirm calls, then endPurchase.
 */
package com.solsalor.sdk.billing.spi.impl;

import android.util.Log;

import com.solsalor.client.context.AppComponents;
import com.solsalor.client.context.ClientContext;
import com.solsalor.sdk.billing.CompleteItem;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.flow.InAppItemPurchaseTicketAction;
import com.solsalor.sdk.billing.flow.purchase.result.DeliverPurchaseResultAction;
import com.solsalor.sdk.billing.flow.ticket.cancel.CancelPurchaseTicketAction;
import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.shared.DeviceDetails;
import com.solsalor.shared.PurchaseTicket;
import com.solsalor.spi.billing.common.client.BillingError;
import com.solsalor.spi.billing.common.client.BillingServiceProviderException;
import com.solsalor.spi.billing.shared.domain.Item;
import com.solsalor.spi.billing.shared.domain.ItemType;
import com.solsalor.spi.billing.shared.domain.Purchase;
import com.solsalor.spi.billing.shared.domain.PurchaseState;
import com.solsalor.spi.common.shared.TypedProperties;
import com.solsalor.util.LogTag;

import java.util.Map;

public class DefaultPurchaseFlowService implements PurchaseFlowService {
	private static final String TAG = LogTag.SDK
			.getTag(DefaultPurchaseFlowService.class);

	private final IBillingContext billingContext;
	private final AppComponents clientContext;
	/**
	 * Null until the first beginPurchase. It is kept after endPurchase, and an ended context
	 * counts as no purchase only because isActive turns false.
	 */
	private PurchaseFlowContext currentContext;

	public DefaultPurchaseFlowService(AppComponents clientContext,
			IBillingContext billingContext) {
		this.clientContext = clientContext;
		this.billingContext = billingContext;
	}

	/**
	 * Reads currentContext without the active check, so it fails with NullPointerException before
	 * the first beginPurchase. confirmPurchaseWithServer turns that into a
	 * BillingServiceProviderException.
	 */
	private DeliverPurchaseResultAction createDeliverPurchaseResultAction(
			String purchaseToken, TypedProperties analytics) {
		DeliverPurchaseResultAction deliverPurchaseResultAction = new DeliverPurchaseResultAction();
		deliverPurchaseResultAction.purchaseToken = purchaseToken;
		deliverPurchaseResultAction.purchaseTicketId = currentContext.getPurchaseTicketId();
		deliverPurchaseResultAction.properties.putAll(analytics.asMap());
		return deliverPurchaseResultAction;
	}

	private InAppItemPurchaseTicketAction getInAppItemPurchaseTicketAction(
			String itemId, String developerPayload, long priceAmountMicros,
			String priceCurrencyCode, int subscriptionChoiseId, String flexionItemId) {
		InAppItemPurchaseTicketAction action = new InAppItemPurchaseTicketAction();
		action.developerPayload = developerPayload;
		action.subscriptionChoiceId = subscriptionChoiseId;
		action.itemId = itemId;
		action.priceAmountMicros = priceAmountMicros;
		action.priceCurrencyCode = priceCurrencyCode;
		action.flexionItemId = flexionItemId;
		return action;
	}

	/**
	 * Looks in the third-party cache by itemId first, then in the complete-item cache by
	 * flexionItemId. It throws ITEM_UNAVAILABLE only when both miss.
	 */
	private Item getItem(String itemId, String flexionItemId, ItemType itemType)
			throws BillingServiceProviderException {
		Map cache = billingContext.getThirdPartyProvidedItemCache().getItems(itemType);
		Item item = (Item) cache.get(itemId);
		if (item == null) {
			CompleteItem completeItem = (CompleteItem) billingContext
					.getCache().getItems(itemType).get(flexionItemId);
			if (completeItem != null) {
				item = completeItem.getItem();
			}
		}
		if (item == null) {
			throw new BillingServiceProviderException(
					new BillingError(
							BillingError.ResponseType.ITEM_UNAVAILABLE,
							"Item " + itemId + " not found!"));
		}
		return item;
	}

	/**
	 * A missing "subChoiseId" gives 0 and "3" gives 3. A non-numeric value throws
	 * NumberFormatException.
	 */
	private int getSubscriptionChoiceId(Map analytics) {
		String itemChoiceId = (String) analytics.get("subChoiseId");
		return itemChoiceId == null ? 0 : Integer.valueOf(itemChoiceId)
				.intValue();
	}

	private synchronized boolean isPurchaseUnderway() {
		return currentContext != null && currentContext.isActive();
	}

	/**
	 * Checks whether an item is already purchased by the user.
	 * 
	 * @param itemType
	 *            the type of the item
	 * @param itemId
	 *            the item in question
	 * @return true/false
	 */
	private boolean itemAlreadyPurchased(ItemType itemType, String itemId) {
		// Only a cached purchase in PURCHASED state counts as owned. A cached purchase in any
		// other state lets the item be bought again.
		Map purchases = billingContext.getCache().getPurchases(itemType);
		return purchases.containsKey(itemId)
				&& ((Purchase) purchases.get(itemId)).getState() == PurchaseState.PURCHASED;
	}

	@Override
	public synchronized void beginPurchase(String itemId, ItemType itemType,
			String developerPayload, PurchaseFlowCallback callback,
			String sdkIntentExtrasString) throws BillingServiceProviderException {
		// This fails fast instead of replacing a context that is still active. A context that has
		// already ended is simply replaced below.
		if (isPurchaseUnderway()) {
			throw new BillingServiceProviderException(
					new BillingError(
							BillingError.ResponseType.ABORT_DURING_PURCHASE_CALL,
							"Aborting Purchase for " + itemId
									+ " due to another purchase underway.  Try again!"));
		}
		Log.d(TAG, "Beginning purchase flow");
		currentContext = new PurchaseFlowContext(itemId, itemType,
				developerPayload, callback, sdkIntentExtrasString);
		clientContext.getAnalytics().log(
				currentContext.createEvent("STARTED"));
	}

	@Override
	public void cancelPurchaseTicket() {
		// getContext throws IllegalStateException when no purchase is active. The catch logs that
		// along with any dispatch failure, so this method never throws.
		CancelPurchaseTicketAction action = new CancelPurchaseTicketAction();
		try {
			action.ticketId = getContext().getTicketId();
			ClientContext.getInstance().getHttpConfig().dispatch(action);
		} catch (Exception e) {
			Log.e(TAG, "Failed to cancel purchase ticket", e);
		}
	}

	@Override
	public void confirmPurchaseWithServer(String purchaseToken,
			TypedProperties analytics) throws BillingServiceProviderException {
		// Any failure, including a missing context, becomes a generic ERROR exception. The
		// original cause is only logged.
		try {
			DeliverPurchaseResultAction request = createDeliverPurchaseResultAction(
					purchaseToken, analytics);
			clientContext.getHttpConfig().dispatch(request);
		} catch (Exception e) {
			Log.e(TAG, "Failed to confirm purchase with Flexion server", e);
			throw new BillingServiceProviderException(
					new BillingError(BillingError.ResponseType.ERROR,
							"Failed to confirm purchase with Flexion server"));
		}
	}

	@Override
	public synchronized void endPurchase()
	{
		// Calling this again, or with no purchase, does nothing. The ended context object stays in
		// currentContext.
		if (isPurchaseUnderway()) {
			currentContext.end();
		}
	}

	@Override
	public PurchaseTicket getActionToFetchPurchaseTicketClientManaged(
			String sdkItemId, String flexionItemId, ItemType itemType,
			String developerPayload, Map analytics)
			throws BillingServiceProviderException {
		Log.d(TAG, "getActionToFetchPurchaseTicketClientManaged( " + sdkItemId
				+ ", " + flexionItemId + ", " + itemType + ", "
				+ developerPayload + ", " + analytics + " ) called");
		String itemId = billingContext.getItemMappingCache().mapSdkItemId(
				flexionItemId, sdkItemId);
		// The first argument is looked up in the third-party cache and the mapped id in the
		// complete-item cache. Unlike the default variant, no choiceId is set on the action.
		Item item = getItem(flexionItemId, itemId, itemType);
		InAppItemPurchaseTicketAction action = getInAppItemPurchaseTicketAction(
				sdkItemId, developerPayload, item.getPriceAmountMicros(),
				item.getPriceCurrencyCode(), getSubscriptionChoiceId(analytics),
				itemId);
		return action;
	}

	@Override
	public CompleteItem getCompleteItem(String itemId, ItemType itemType)
			throws BillingServiceProviderException {
		CompleteItem completeItem = (CompleteItem) billingContext.getCache()
				.getItems(itemType).get(itemId);
		if (completeItem == null) {
			throw new BillingServiceProviderException(
					new BillingError(
							BillingError.ResponseType.ITEM_UNAVAILABLE,
							"Item " + itemId + " not found!"));
		}
		// A missing item gives ITEM_UNAVAILABLE before ownership is checked. A present item that
		// is already purchased gives ITEM_ALREADY_OWNED.
		if (!itemAlreadyPurchased(itemType, itemId)) {
			return completeItem;
		}
		throw new BillingServiceProviderException(
				new BillingError(BillingError.ResponseType.ITEM_ALREADY_OWNED,
						"Item " + itemId + " is already purchased!"));
	}

	@Override
	public synchronized PurchaseParameters getContext() {
		if (isPurchaseUnderway()) {
			return currentContext;
		}
		throw new IllegalStateException(
				"Invalid Call! Called getContext() either before calling beingPurchase() or after endPurchase()");
	}

	@Override
	public PurchaseTicket getDefaultActionToFetchPurchaseTicket(String itemId,
			ItemType itemType, String developerPayload, Map analytics)
			throws BillingServiceProviderException {
		// This goes through the billing context's purchase flow service rather than this instance.
		// The default choice id is parsed with Integer.valueOf, so a non-numeric value throws
		// NumberFormatException.
		CompleteItem completeItem = billingContext.getPurchaseFlowService()
				.getCompleteItem(itemId, itemType);
		int choiceId = Integer.valueOf(completeItem
				.getDefaultChoiceId()).intValue();
		InAppItemPurchaseTicketAction action = getInAppItemPurchaseTicketAction(
				completeItem.getItemId(), developerPayload,
				completeItem.getPriceAmountMicros(),
				completeItem.getPriceCurrencyCode(), getSubscriptionChoiceId(analytics),
				completeItem.getItem().getId());
		action.choiceId = choiceId;
		return action;
	}

	@Override
	public int getPurchaseTicketId(PurchaseTicket args)
			throws BillingServiceProviderException {
		try {
			Log.d(TAG, "Retrieving purchase ticket from server...");
			// The ticket id is not taken from the dispatch. It is read from the current context
			// afterwards, and a null id gives REQUEST_FAILED. A DeviceDetails failure is
			// translated by the error mapper.
			clientContext.getHttpConfig().dispatch(args);
		} catch (DeviceDetails deviceDetails) {
			throw billingContext.getErrorMapper().mapError(deviceDetails);
		}
		Integer purchaseTicketId = billingContext.getPurchaseFlowService()
				.getContext().getPurchaseTicketId();
		if (purchaseTicketId != null) {
			return purchaseTicketId.intValue();
		}
		throw new BillingServiceProviderException(
				new BillingError(BillingError.ResponseType.REQUEST_FAILED,
						"Unable to initiate purchase"));
	}

	@Override
	public int getPurchaseTicketId(String itemId, ItemType itemType,
			String developerPayload, Map analytics, PurchaseTicket args)
			throws BillingServiceProviderException {
		Log.d(TAG, "Getting purchase ticket...");
		// getCompleteItem runs first, so a missing or owned item aborts before any request is
		// sent. A "subChoiseId" in analytics wins over the default; for example, "2" sets
		// subscription choice 2 and leaves the default choice unset.
		String defaultChoice = getCompleteItem(itemId, itemType).getDefaultChoiceId();
		String itemChoice = (String) analytics
				.get("subChoiseId");
		if (itemChoice != null) {
			billingContext.getPurchaseFlowService().getContext()
					.setSubscriptionChoiceId(Integer.valueOf(itemChoice));
		} else {
			billingContext.getPurchaseFlowService().getContext()
					.setDefaultChoiceId(Integer.valueOf(defaultChoice));
		}
		return getPurchaseTicketId(args);
	}
}

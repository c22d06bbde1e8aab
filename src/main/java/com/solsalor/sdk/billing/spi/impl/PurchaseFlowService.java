/*
 * Contract for the service that drives a purchase flow. beginPurchase records the item, listener
 * and provider key, the ticket methods resolve a purchase ticket and its id, and endPurchase
 * closes the flow. AbstractPurchaseHandler calls endPurchase when fetching parameters fails after
 * beginPurchase. TicketPurchaseProvider gets the complete item, then the default ticket action,
 * then the ticket id through it.
 */
package com.solsalor.sdk.billing.spi.impl;

import com.solsalor.sdk.billing.CompleteItem;
import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.shared.DeviceDetails;
import com.solsalor.shared.PurchaseTicket;
import com.solsalor.spi.billing.common.client.BillingServiceProviderException;
import com.solsalor.spi.billing.shared.domain.ItemType;
import com.solsalor.spi.common.shared.TypedProperties;

import java.util.Map;

public interface PurchaseFlowService {

	public abstract PurchaseParameters getContext();

	public abstract void beginPurchase(final String itemId, final ItemType itemType,final String appItemId, final PurchaseFlowCallback listener, final String providerKey)
			throws BillingServiceProviderException;

	public abstract CompleteItem getCompleteItem(final String itemId, final ItemType itemType)
			throws BillingServiceProviderException;

	/**
	 * Returns the default action used to fetch a purchase ticket.
	 */
	public abstract PurchaseTicket getDefaultActionToFetchPurchaseTicket(final String itemId, final ItemType itemType, final String appItemId,
			final Map extras) throws BillingServiceProviderException;

	/**
	 * Unlike the default variant, this one also takes a provider key and lists appItemId before
	 * itemType.
	 */
	public abstract PurchaseTicket getActionToFetchPurchaseTicketClientManaged(final String itemId,
			final String appItemId, final ItemType itemType, final String providerKey,
			final Map extras) throws BillingServiceProviderException;

	public abstract int getPurchaseTicketId(final PurchaseTicket purchaseTicket)
			throws BillingServiceProviderException;

	/**
	 * Fetches the action and returns the purchase ticket id.
	 */
	public abstract int getPurchaseTicketId(final String itemId,
			final ItemType itemType, final String appItemId, final Map extras, PurchaseTicket purchaseTicket)
			throws BillingServiceProviderException, DeviceDetails;

	/**
	 * Callers pair this with beginPurchase, including on the failure path.
	 */
	public abstract void endPurchase();

	public abstract void cancelPurchaseTicket();

	public abstract void confirmPurchaseWithServer(final String ticketActionPath, final TypedProperties extras)
			throws BillingServiceProviderException;

}

/*
 * Answers billing requests in-process. Each request sleeps RESPONSE_DELAY, logs, then passes
 * responses configured in SimulatedResponses and the database's ITEMS or PURCHASES tables to
 * SimulatedFlexionServerLogic, which invokes the callback. One test-data read at construction
 * fills the database and the responses and supplies the signing key. The purchase flow passes this
 * server along, and the simulate* and pending-purchase methods all work on the same PURCHASES
 * table.
 */
package com.solsalor.sdk.test.billing;

import android.app.Activity;
import android.content.Context;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.BillingException;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnConsumeFinishedCallback;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;
import com.solsalor.sdk.billing.OnQueryBillingSupportedCallback;
import com.solsalor.sdk.billing.OnQueryGetPurchasesFinishedCallback;
import com.solsalor.sdk.billing.OnQueryItemDetailsFinishedCallback;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.PurchaseState;

import java.util.List;

/**
 * Simulated version of the server that handles all the logic and keeps the data
 * about the application's items (available items and purchased items).
 */
class SimulatedFlexionServerLocal implements IFlexionBillingServer {

	/**
	 * 500 ms of sleep on the calling thread, which blocks that thread before every answer.
	 */
	private static final long RESPONSE_DELAY = 500; // in ms

	private final SimulatedDatabase simulatedDatabase;
	private final SimulatedResponses simulatedResponses;
	private SignatureService signatureService;

	public SimulatedFlexionServerLocal(final Context context) {
		final BillingTestData billingTestData = BillingTestData.newInstance(context);
		log("*************************************************");
		log("*********** XML CONFIG START ******************");
		log(billingTestData != null ? billingTestData.toString() : "{empty}");
		log("*********** XML CONFIG END ********************");
		log("*************************************************");
		simulatedDatabase = new SimulatedDatabase(context, billingTestData);
		simulatedResponses = new SimulatedResponses(billingTestData);
		// The private key from test data; it is given to each purchase record created here.
		signatureService = new SignatureService(billingTestData.getPrivateKey());
	}

	public SimulatedDatabase getDatabase() {
		return simulatedDatabase;
	}

	public SimulatedResponses getResponses() {
		return simulatedResponses;
	}

	private static void simulateNetworkDelay() {
		try {
			Thread.sleep(RESPONSE_DELAY);
		} catch (InterruptedException e) {
			// The interrupt flag is restored so callers can still see it. The request then goes on
			// without the full delay.
			Thread.currentThread().interrupt();
		}
	}

	public void isBillingSupported(final ItemType itemType, final OnQueryBillingSupportedCallback callback) throws BillingException {
		log("isBillingSupported(" + itemType + ", " + callback + ")");
		simulateNetworkDelay();
		SimulatedFlexionServerLogic.simulateIsBillingSupported(itemType, simulatedResponses.onQueryBillingSupportedResponses,
				callback);
	}

	public void getPurchases(final ItemType itemType, final List<String> itemIds,
			final OnQueryGetPurchasesFinishedCallback callback) throws BillingException {
		log("getPurchases(" + itemType + ", " + itemIds + ", " + callback + ")");
		simulateNetworkDelay();
		// Besides the purchase responses, the billing-supported responses and the PURCHASES table
		// are passed on as well.
		SimulatedFlexionServerLogic.simulateGetPurchases(itemType, itemIds, simulatedResponses.onQueryPurchasedFinishedResponses,
				simulatedResponses.onQueryBillingSupportedResponses, simulatedDatabase.PURCHASES, callback);
	}

	public void getItemDetails(final ItemType itemType, final List<String> itemIds,
			final OnQueryItemDetailsFinishedCallback callback) throws BillingException {
		log("getItemDetails(" + itemType + ", " + itemIds + ", " + callback + ")");
		simulateNetworkDelay();
		SimulatedFlexionServerLogic.simulateGetItemDetails(itemType, itemIds,
				simulatedResponses.onQueryItemDetailsFinishedResponses,
				simulatedResponses.onQueryBillingSupportedResponses, simulatedDatabase.ITEMS, callback);
	}

	public void consumePurchase(final String purchaseToken, final OnConsumeFinishedCallback callback) throws BillingException {
		log("consumePurchase(" + purchaseToken + ", " + callback + ")");
		simulateNetworkDelay();
		// Consuming works against the PURCHASES table, the same table that purchases are added to.
		SimulatedFlexionServerLogic.simulateConsumePurchase(purchaseToken, simulatedResponses.onConsumeFinishedResponses,
				simulatedDatabase.PURCHASES, callback);
	}

	public void launchPurchaseFlow(final Activity activity, final String itemId, final ItemType itemType,
			final String developerPayload, final OnPurchaseFinishedCallback callback) throws BillingException {
		// The delay comes before the item lookup, so even an unknown item is reported only after
		// RESPONSE_DELAY. The call is logged only when the item exists.
		simulateNetworkDelay();
		final Item item = SimulatedFlexionServerLogic.getItem(itemId, itemType, simulatedDatabase.ITEMS);
		if (item == null) {
			// An item missing from ITEMS for this id and type is reported to the callback as
			// ITEM_UNAVAILABLE instead of being thrown.
			SimulatedFlexionServerLogic.simulateBillingError(BillingError.ResponseType.ITEM_UNAVAILABLE, "Item NOT FOUND {ItemId: " + itemId + ", itemType: " + itemType + "}", callback);
			return;
		}
		log("launchPurchaseFlow(" + Utils.className(activity) + ", " + itemId + ", " + itemType + ", " + developerPayload + ", " + callback + ")");
		SimulatedFlexionServerLogic.launchPurchaseFlow(this, activity, item, developerPayload, callback);
	}

	/**
	 * Empty: no resources are released here.
	 */
	public void dispose() {
	}

	@Override
	public void simulateSuccessfulPurchase(final Item item, String developerPayload, final OnPurchaseFinishedCallback callback) {
		log("simulateSuccessfulPurchase(" + item + ", " + developerPayload + ", " + callback + ")");
		SimulatedFlexionServerLogic.simulateSuccessfulPurchase(item, developerPayload, simulatedResponses.onQueryBillingSupportedResponses,
				simulatedDatabase.PURCHASES, callback, signatureService);
	}

	@Override
	public void simulatePendingPurchase(final Item item, final String developerPayload,
			final OnPurchaseFinishedCallback callback) {
		log("simulatePendingPurchase(" + item + ", " + developerPayload + ", " + callback + ")");
		SimulatedFlexionServerLogic.simulatePendingPurchase(item, developerPayload, simulatedResponses.onQueryBillingSupportedResponses,
				simulatedDatabase.PURCHASES, callback, signatureService);
	}

	@Override
	public void simulateBillingError(final BillingError.ResponseType error, final String errorMessage, final OnPurchaseFinishedCallback callback) {
		log("simulateBillingError(" + error + ", " + errorMessage + ", " + callback + ")");
		SimulatedFlexionServerLogic.simulateBillingError(error, errorMessage, callback);
	}

	private static void log(final String message) {
		FSdkTestLog.debug("Simulated Server (Local): " + message);
	}

	@Override
	public boolean hasPendingPurchase(Item item) {
		// The record is looked up by the item's type and id. Only a record in the PENDING state
		// counts.
		final Purchase purchase = simulatedDatabase.PURCHASES.get(item.getType(), item.getId());
		return (purchase != null && purchase.getState() == PurchaseState.PENDING);
	}

	@Override
	public void pendingPurchaseToPurchased(Item item) {
		final Purchase purchase = simulatedDatabase.PURCHASES.get(item.getType(), item.getId());
		if (purchase != null && purchase.getState() == PurchaseState.PENDING) { // replace pending purchase
			// A pending record is replaced, not edited. The new record copies order id, item,
			// time, payload and token, sets the state to PURCHASED, and is built with this
			// server's signature service.
			final SimulatedPurchase newPurchase = new SimulatedPurchase(purchase.getItemType(), purchase.getOrderId(),
					purchase.getItemId(), purchase.getPurchaseTime(), PurchaseState.PURCHASED, purchase.getDeveloperPayload(),
					purchase.getToken(), signatureService);
			// It is removed by token before the add, so the pending record does not remain next to
			// its purchased replacement.
			simulatedDatabase.PURCHASES.remove(purchase.getToken());
			simulatedDatabase.PURCHASES.add(newPurchase);
		}
	}

	@Override
	public void pendingPurchaseToCanceled(Item item) {
		final Purchase purchase = simulatedDatabase.PURCHASES.get(item.getType(), item.getId());
		// Cancelling just drops the record, and no canceled state is stored. A purchase in any
		// state other than PENDING is left untouched.
		if (purchase != null && purchase.getState() == PurchaseState.PENDING) { // remove pending purchase
			simulatedDatabase.PURCHASES.remove(purchase.getToken());
		}
	}

	public SignatureService getSignatureService() {
		return signatureService;
	}

}

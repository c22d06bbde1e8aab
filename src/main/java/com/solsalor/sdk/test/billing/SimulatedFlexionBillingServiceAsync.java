/*
 * Checks the arguments of each billing call, wraps the callback with
 * SimulatedBillingCallbackProxy, logs the call and forwards it to a simulated server. The
 * constructor picks that server once from test data: a remote simulated server when
 * useRemoteTestDataService is set, otherwise the in-process local one. A null argument throws
 * IllegalArgumentException before the server is reached. dispose is passed on to the same server.
 */
package com.solsalor.sdk.test.billing;

import android.app.Activity;
import android.content.Context;

import com.solsalor.sdk.billing.BillingException;
import com.solsalor.sdk.billing.FlexionBillingServiceAsync;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnConsumeFinishedCallback;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;
import com.solsalor.sdk.billing.OnQueryBillingSupportedCallback;
import com.solsalor.sdk.billing.OnQueryGetPurchasesFinishedCallback;
import com.solsalor.sdk.billing.OnQueryItemDetailsFinishedCallback;

import java.util.List;

/**
 * Simulated version of FlexionBillingService meant for testing. Calls are
 * passed on to a local or remote simulated server.
 */
public class SimulatedFlexionBillingServiceAsync implements FlexionBillingServiceAsync {

	/**
	 * Assigned only in the constructor. Every request and dispose go to this server.
	 */
	private final IFlexionBillingServer flexionServer;
	
	public SimulatedFlexionBillingServiceAsync(Context context) {

		FSdkTestLog.info("Starting Flexion Billing Service...");
		assertNotNull(context, "context");
		// The test data alone decides between the remote and the local simulated server. Nothing
		// can change that choice after construction.
		BillingTestData billingTestData = BillingTestData.newInstance(context);
		if (billingTestData.useRemoteTestDataService()) {
			flexionServer = new SimulatedFlexionServerRemote(context);
		} else {
			flexionServer = new SimulatedFlexionServerLocal(context);
		}
	    FSdkTestLog.info("Flexion Billing Service started");
	    
	}

	@Override
	public void isBillingSupported(ItemType itemType,
			OnQueryBillingSupportedCallback callback) throws BillingException {
		assertNotNull(itemType, "itemType");
		assertNotNull(callback, "billingSupportListener");
		// The callback is replaced before logging and forwarding. Both the log line and the server
		// see the wrapper, not the caller's original object.
		callback = SimulatedBillingCallbackProxy.wrapProxy(callback);
		FSdkTestLog.info("calling isBillingSupported("+itemType +", " + callback + ")");
		flexionServer.isBillingSupported(itemType, callback);
	}

	@Override
	public void getPurchases(ItemType itemType, List<String> itemIds,
			OnQueryGetPurchasesFinishedCallback callback) throws BillingException {
		assertNotNull(itemType, "itemType");
		assertNotNull(itemIds, "itemIds");
		assertNotNull(callback, "purchaseFinishedCallback");
		callback = SimulatedBillingCallbackProxy.wrapProxy(callback);
		FSdkTestLog.info("calling getPurchases("+itemType +", " + itemIds + ", " + callback + ")");
		flexionServer.getPurchases(itemType, itemIds, callback);
	}

	@Override
	public void getItemDetails(ItemType itemType, List<String> itemIds,
			OnQueryItemDetailsFinishedCallback callback) throws BillingException {
		assertNotNull(itemType, "itemType");
		assertNotNull(itemIds, "itemIds");
		assertNotNull(callback, "itemDetailsFinishedCallback");
		callback = SimulatedBillingCallbackProxy.wrapProxy(callback);
		FSdkTestLog.info("calling getItemDetails("+itemType +", " + itemIds + ", " + callback + ")");
		flexionServer.getItemDetails(itemType, itemIds, callback);
	}

	@Override
	public void consumePurchase(final String purchaseToken, OnConsumeFinishedCallback consumeListener) {
		assertNotNull(purchaseToken, "purchaseToken");
		assertNotNull(consumeListener, "consumeListener");
		consumeListener = SimulatedBillingCallbackProxy.wrapProxy(consumeListener);
		FSdkTestLog.info("calling consumePurchase(" + purchaseToken + ", " + consumeListener + ")");
		flexionServer.consumePurchase(purchaseToken, consumeListener);
	}

	@Override
	public void launchPurchaseFlow(Activity activity, String itemId, ItemType itemType, String developerPayload,
			OnPurchaseFinishedCallback callback) throws BillingException {
		assertNotNull(activity, "activity");
		assertNotNull(itemId, "itemId");
		assertNotNull(itemType, "itemType");
		// A null payload is rejected, but an empty string passes.
		assertNotNull(developerPayload, "payload");
		assertNotNull(callback, "callback");
		callback = SimulatedBillingCallbackProxy.wrapProxy(callback);
		FSdkTestLog.info("calling launchPurchaseFlow("+ Utils.className(activity) + ", " + itemId + ", " + itemType + ", " + developerPayload + ", " + callback + ")");
		flexionServer.launchPurchaseFlow(activity, itemId, itemType, developerPayload, callback);
	}

	

	@Override
	public void dispose() {
		// The server is disposed first, and the closing message is logged afterwards.
		flexionServer.dispose();
		FSdkTestLog.info("Closing Flexion Billing Service!");
	}
	
	/**
	 * Checks run in argument order, so only the first null argument is reported. The name in the
	 * message is the label passed in (for example "billingSupportListener"), which is not always
	 * the parameter's name.
	 */
	private static void assertNotNull(final Object input, final String inputFieldName) {
		if (input == null) {
			throw new IllegalArgumentException("Argument '" + inputFieldName + "' can not be null");
		}
	}

	
}

/*
 * Builds its delegate lazily and routes every billing call through getProxied(). getProxied()
 * rebuilds the delegate when none exists yet or when the rate limiter reports it is ready. A
 * rebuild dispatches a FlowRequest carrying the billing provider ids and reads
 * "billingPriorityList" from the flow config. It then asks the factory for a mediator over that
 * list and triggers an inventory check. A failure becomes a BillingServiceProviderException with a
 * billing-unavailable error, which some methods turn into a default value, an item-specific error
 * or an undeclared rethrow.
 */
package com.solsalor.sdk.billing;

import android.content.Intent;
import android.util.Log;

import com.solsalor.client.crypto.BillingSecurity;
import com.solsalor.client.http.HttpConfig;
import com.solsalor.client.spi.ProviderServiceLoader;
import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.timeout.RateLimiter;
import com.solsalor.sdk.billing.spi.BillingServiceProvider;
import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.sdk.billing.spi.PurchaseSource;
import com.solsalor.sdk.billing.spi.impl.BillingMediatorFactory;
import com.solsalor.shared.ServerRequestDispatchException;
import com.solsalor.shared.flow.request.FlowRequest;
import com.solsalor.spi.billing.common.client.BillingError;
import com.solsalor.spi.billing.common.client.BillingServiceProviderException;
import com.solsalor.spi.billing.shared.domain.ItemType;
import com.solsalor.util.LogTag;

import java.util.List;
import java.util.Map;

/**
 * This class is a proxy implementation of BillingServiceProvider
 * 
 * - On first use, or when the timeout guard reports a timeout, gets the billing priority list from the server and lets the
 *   BillingMediatorFactory create the proxied provider
 * - Delegates method calls to the proxied provider
 */
public class ProxyBillingServiceProvider implements BillingServiceProvider {

	private static final String logTag = LogTag.SDK.getTag(ProxyBillingServiceProvider.class);

	private final BillingMediatorFactory providerFactory;
	/**
	 * Current delegate: null until the first successful rebuild, then replaced on each later
	 * rebuild.
	 */
	private BillingServiceProvider proxied;
	private final HttpConfig serverClient;
	private final ProviderServiceLoader requestParams;
	private final FlowId serverConfig;
	private final BillingSecurity lifecycle;
	/**
	 * isReady() returning true forces a rebuild, and scheduleNext() is called at the start of each
	 * rebuild.
	 */
	private final RateLimiter timeoutGuard;

	public ProxyBillingServiceProvider(BillingMediatorFactory providerFactory, HttpConfig serverClient, ProviderServiceLoader requestParams,
			FlowId serverConfig, BillingSecurity lifecycle, RateLimiter timeoutGuard) {

		this.providerFactory = providerFactory;
		this.serverClient = serverClient;
		this.requestParams = requestParams;
		this.serverConfig = serverConfig;
		this.lifecycle = lifecycle;
		this.timeoutGuard = timeoutGuard;
	}

	private BillingServiceProvider getProxied() throws BillingServiceProviderException {

		// Read on every call, so a ready limiter forces a rebuild even when a delegate already
		// exists.
		boolean timedOut = timeoutGuard.isReady();

		Log.v(logTag, "getProxied() timedOut: " + timedOut);

		if (proxied == null || timedOut) {
			
			// Called before the fetch, so the limiter is rescheduled whether or not the rebuild
			// succeeds.
			timeoutGuard.scheduleNext();
			
			Log.d(logTag, "Creating proxied billing provider");

			List<String> priorityList = fetchBillingPriorityList();

			// A null or empty list throws. Any existing delegate stays in the field but is not
			// returned by this call.
			if (priorityList != null && !priorityList.isEmpty()) {
				proxied = providerFactory.createServiceMediator(priorityList);
				// The inventory check runs only after a new delegate has been installed.
				lifecycle.checkInventory();
			} else {
				Log.i(logTag, "Could not retrieve billing priority list from server, can't create providers without it");
				throw new BillingServiceProviderException(BillingError.billingUnavailable());
			}
		}
		return proxied;
	}

	private List<String> fetchBillingPriorityList() throws BillingServiceProviderException {
		FlowRequest request = new FlowRequest();

		// The request carries the provider ids for "billing". The list itself is read from
		// serverConfig after the dispatch, not taken from a return value.
		request.requestData = requestParams.getProviderIds("billing");
		try {
			serverClient.dispatch(request);
			// Unchecked cast: a stored value that is not a List throws ClassCastException here,
			// and the catch below does not handle it.
			return (List<String>) serverConfig.get("billingPriorityList");
		}
		catch (ServerRequestDispatchException e) {
			Log.i(logTag, "Could not retrieve billing priority list from server, can't create providers without it");
			throw new BillingServiceProviderException(BillingError.billingUnavailable());
		}
	}

	@Override
	public Intent createPurchaseIntent(String itemId, ItemType itemType, String developerPayload, Map parameters,
			PurchaseFlowCallback purchaseFlowCallback) throws BillingServiceProviderException {
		// Errors from building the delegate reach the caller unchanged, as they do in
		// fetchPurchases and confirmPurchase.
		return getProxied().createPurchaseIntent(itemId, itemType, developerPayload, parameters, purchaseFlowCallback);
	}

	@Override
	public Map fetchPurchases(ItemType itemType, List itemIds) throws BillingServiceProviderException {
		return getProxied().fetchPurchases(itemType, itemIds);
	}

	@Override
	public void reset() {
		// Best effort: if no delegate can be built, nothing is reset and no error is raised.
		try {
			getProxied().reset();
		}
		catch (BillingServiceProviderException e) {
			// NOP
		}
	}

	@Override
	public void confirmPurchase(String purchaseToken) throws BillingServiceProviderException {
		getProxied().confirmPurchase(purchaseToken);
	}

	@Override
	public boolean isSupported(ItemType itemType) throws BillingServiceProviderException {
		// The catch covers both building the delegate and the delegate's own check.
		try {
			return getProxied().isSupported(itemType);
		}
		catch (BillingServiceProviderException e) {
			// The original error is replaced by a billing-unavailable error for the given item
			// type.
			throw new BillingServiceProviderException(BillingError.billingUnavailable(itemType));
		}
	}

	@Override
	public PurchaseSource getPurchaseSource() {
		try {
			// Falls back to UNDEFINED when no delegate can be built.
			return getProxied().getPurchaseSource();
		}
		catch (BillingServiceProviderException e) {
			return PurchaseSource.UNDEFINED;
		}
	}

	@Override
	public Map getItems(ItemType itemType, List items) {
		try {
			return getProxied().getItems(itemType, items);
		}
		catch (BillingServiceProviderException e) {
			// passed on to the caller although this method does not declare it
			throw rethrowUnchecked(e);
		}
	}

	@Override
	public void configure(@SuppressWarnings("rawtypes") Map parameters) {
		// Uses the field directly instead of getProxied(), so a delegate must already have been
		// built by an earlier call. Before that the field is null and this throws
		// NullPointerException.
		proxied.configure(parameters);
	}

	@Override
	public String getProvider() {
		try {
			// Returns an empty string when no delegate can be built.
			return getProxied().getProvider();
		}
		catch (BillingServiceProviderException e) {
			return "";
		}
	}

	/**
	 * Casting to the inferred type T makes the compiler treat the throw as unchecked, so the
	 * original checked exception is thrown as it is. The RuntimeException return type only lets
	 * callers write "throw", and the method never returns normally.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

}

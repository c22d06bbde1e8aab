/*
 * Holds one process-wide set of billing state: in-memory caches for SDK availability, SDK data,
 * third-party items and item mappings, plus an error mapper, a data filter and a purchase flow
 * service. createInstance builds a fresh context and replaces the static instance, and getInstance
 * returns whatever was stored last, so createInstance must run first. The purchase flow service is
 * built in the constructor with a reference to this context, so it reaches the same caches the
 * getters return.
 */
package com.solsalor.sdk.billing;

import com.solsalor.client.context.AppComponents;
import com.solsalor.sdk.billing.cache.IItemMappingCache;
import com.solsalor.sdk.billing.cache.ISDKAvailabilityCache;
import com.solsalor.sdk.billing.cache.ISDKCache;
import com.solsalor.sdk.billing.cache.InMemoryItemCache;
import com.solsalor.sdk.billing.cache.InMemoryItemMappingCache;
import com.solsalor.sdk.billing.cache.InMemorySDKAvailabilityCache;
import com.solsalor.sdk.billing.cache.InMemorySDKCache;
import com.solsalor.sdk.billing.cache.ItemCache;
import com.solsalor.sdk.billing.spi.impl.DefaultPurchaseFlowService;
import com.solsalor.sdk.billing.spi.impl.FlexionErrorMapper;
import com.solsalor.sdk.billing.spi.impl.PurchaseFlowService;

/** The process' billing context: in-memory caches and the purchase flow service. */
public class BillingContext implements IBillingContext {

	/**
	 * Replaced on each createInstance call; both static methods hold the class lock.
	 */
	private static IBillingContext instance;

	private final ISDKAvailabilityCache availabilityCache = new InMemorySDKAvailabilityCache();
	private final ISDKCache cache = new InMemorySDKCache();
	private final ItemCache thirdPartyItems = new InMemoryItemCache();
	private final IItemMappingCache itemMapping = new InMemoryItemMappingCache();
	private final FlexionErrorMapper errorMapper = new FlexionErrorMapper();
	private final DataFilterService dataFilter = new DataFilterService();
	private final PurchaseFlowService purchaseFlowService;

	private BillingContext(AppComponents components) {
		// Passes this before the constructor finishes; the caches are already set because field
		// initializers run before the constructor body.
		purchaseFlowService = new DefaultPurchaseFlowService(components, this);
	}

	public static synchronized IBillingContext createInstance(AppComponents components) {
		instance = new BillingContext(components);
		return instance;
	}

	/** The context created last, or null before createInstance. */
	public static synchronized IBillingContext getInstance() {
		return instance;
	}

	@Override
	public ISDKAvailabilityCache getSdkAvailabilityCache() {
		return availabilityCache;
	}

	@Override
	public ISDKCache getCache() {
		return cache;
	}

	@Override
	public ItemCache getThirdPartyProvidedItemCache() {
		return thirdPartyItems;
	}

	@Override
	public IItemMappingCache getItemMappingCache() {
		return itemMapping;
	}

	@Override
	public PurchaseFlowService getPurchaseFlowService() {
		return purchaseFlowService;
	}

	@Override
	public FlexionErrorMapper getErrorMapper() {
		return errorMapper;
	}

	@Override
	public DataFilterService getDataFilterService() {
		return dataFilter;
	}
}

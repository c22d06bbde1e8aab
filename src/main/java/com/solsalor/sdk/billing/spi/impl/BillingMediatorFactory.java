/*
 * Builds the billing provider stack handed to callers from a list of provider names.
 * createServiceMediator first loads providers through loadProviders, then clears the four caches.
 * It then groups the named providers into a ProviderRouter and wraps that in item-details caching
 * and initializing layers. loadProviders wraps each loaded service in SMS-auth and validating
 * layers and registers it in the object registry and the SPI store. providersByName is filled only
 * while it is empty, so later calls reuse the same wrapped instances, while the caches are cleared
 * on every call.
 */
package com.solsalor.sdk.billing.spi.impl;

import com.solsalor.client.http.HttpConfig;
import com.solsalor.client.logging.Logger2;
import com.solsalor.client.logging.LoggerFactory;
import com.solsalor.client.spi.ServiceException;
import com.solsalor.client.spi.ProviderServiceLoader;
import com.solsalor.client.spi.SpiStore;
import com.solsalor.sdk.billing.BillingException;
import com.solsalor.sdk.billing.cache.IItemMappingCache;
import com.solsalor.sdk.billing.cache.ISDKAvailabilityCache;
import com.solsalor.sdk.billing.cache.ISDKCache;
import com.solsalor.sdk.billing.cache.ItemCache;
import com.solsalor.sdk.billing.flow.BillingFlowContext;
import com.solsalor.sdk.billing.spi.BillingServiceProvider;
import com.solsalor.sdk.billing.spi.PurchaseSource;
import com.solsalor.shared.ObjectRegistry;
import com.solsalor.util.LogTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingMediatorFactory {
	
    
	private static final String CATEGORY = "billing";
	private static final String TAG = LogTag.SDK.getTag(BillingMediatorFactory.class);

	/**
	 * Maps each provider id to its wrapped provider; filled by loadProviders, read by
	 * buildMediator and passed whole to the router.
	 */
	private final Map providersByName;
	
	private final ISDKCache sdkCache;
	private final ISDKAvailabilityCache availabilityCache;
	private final ObjectRegistry objectRegistry;
	private final SpiStore registry;
	private final HttpConfig billingInitializer; 
	private final ProviderServiceLoader providerRegistry;
	private final ItemCache purchaseCache;
	private final Logger2 logger;
	private final IItemMappingCache itemMappingCache;

	

	
	public BillingMediatorFactory(final ObjectRegistry objectRegistry,
			final ProviderServiceLoader providerRegistry, final ISDKAvailabilityCache providerCache,
			final ISDKCache sdkCache, final HttpConfig billingInitializer,
			final SpiStore registry, final ItemCache purchaseCache, final IItemMappingCache itemMappingCache,
			final LoggerFactory loggerFactory) {		

		this.objectRegistry = objectRegistry;
		this.providerRegistry = providerRegistry;
		this.availabilityCache = providerCache;
		this.sdkCache = sdkCache;
		this.billingInitializer = billingInitializer;
		this.registry = registry;
		this.purchaseCache = purchaseCache;
		this.itemMappingCache = itemMappingCache;
		logger = loggerFactory.createLogger(TAG);
        providersByName = new HashMap();
			

	}
	
	
	/**
	 * Keeps only the providers whose purchase source matches that of the first name in the list,
	 * and registers each kept one as available in the availability cache. Example: for names [a,
	 * b, c] with sources X, X, Y, a and b are kept while c is logged and skipped. Every name must
	 * already be a key in providersByName.
	 */
	private BillingServiceProvider buildMediator(Iterable names) {
		final List providers = new ArrayList();
		PurchaseSource purchaseSource = null;
		for (String name : (Iterable<String>) names) {
		    BillingServiceProvider provider = (BillingServiceProvider) providersByName.get(name);
			if (purchaseSource == null) {
				purchaseSource = provider.getPurchaseSource();
			}
			
			if (purchaseSource.equals(provider.getPurchaseSource())) {
				logger.info("Adding provider to BillingMediator: '" + name + "'");
				availabilityCache.registerAvailableSdk(name);

				providers.add(provider);
			} else {
				logger.warn("This BillingMediator implementation cannot manage service '" + provider.getProvider() + "' (Can't mix different types)");
			}
		}
		return new ProviderRouter(providersByName, providers, sdkCache, new HashMap());

	}
	
	private void loadProviders() {
		try {			
			
			if (providersByName.isEmpty()) {
				// Ids come from the loader under the billing category; each service is wrapped so
				// that validation runs first, then the SMS-auth check, then the loaded provider.
				Set<String> names = (Set<String>) providerRegistry.getProviderIds(CATEGORY);
				for (String name : names) {
				    BillingServiceProvider object = (BillingServiceProvider) providerRegistry.loadService(CATEGORY, name);
				    DelegatingBillingProvider smsAuthProvider = new SmsAuthIntentProvider(object);
				    DelegatingBillingProvider wrapper = new ValidatingBillingProvider(smsAuthProvider);
				    
					objectRegistry.register(wrapper);
					registry.register(CATEGORY, wrapper);
					providersByName.put(name, wrapper);
				}
			}
			
			
		} catch (ServiceException e) {
			// Any ServiceException from the loader becomes an unchecked BillingException.
			throw new BillingException("Unable to load service providers!");
		}

	}
	
	private void clearCaches() {
		sdkCache.clear();
		availabilityCache.clear();
		purchaseCache.clear();
		itemMappingCache.clear();
	}
	
	
	
	public BillingServiceProvider createServiceMediator(final List names) {
		
		loadProviders();
		
		// Caches are cleared on every call, after loading, so entries from an earlier mediator do
		// not carry over.
		clearCaches();
				
		logger.info("Instantiating BillingServiceMediator");
		
		BillingServiceProvider serviceMediator = buildMediator(names);
		BillingFlowContext mediatorContext = new BillingFlowContext();
		// A LinkedHashSet keeps the caller's order of names and drops duplicates.
		mediatorContext.providerNames = new LinkedHashSet(names);
		// The result is layered as InitializingProvider, then ItemDetailsCachingProvider, then the
		// mediator.
		ItemDetailsCachingProvider context = new ItemDetailsCachingProvider(serviceMediator);	
		InitializingProvider initializingProvider = new InitializingProvider(context,
				billingInitializer, mediatorContext);
		
		return initializingProvider;

	}
	
	
	

}

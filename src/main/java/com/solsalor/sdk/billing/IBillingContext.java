/*
 * Access to the billing state shared by providers: caches, the purchase flow service, the error
 * mapper and the data filter. In BillingContext each getter returns the same object every time for
 * one context.
 */
package com.solsalor.sdk.billing;

import com.solsalor.sdk.billing.cache.IItemMappingCache;
import com.solsalor.sdk.billing.cache.ISDKAvailabilityCache;
import com.solsalor.sdk.billing.cache.ISDKCache;
import com.solsalor.sdk.billing.cache.ItemCache;
import com.solsalor.sdk.billing.spi.impl.FlexionErrorMapper;
import com.solsalor.sdk.billing.spi.impl.PurchaseFlowService;

/** The billing state shared by the providers: caches, the purchase in progress, error mapping. */
public interface IBillingContext {

	ISDKAvailabilityCache getSdkAvailabilityCache();

	ISDKCache getCache();

	ItemCache getThirdPartyProvidedItemCache();

	IItemMappingCache getItemMappingCache();

	PurchaseFlowService getPurchaseFlowService();

	FlexionErrorMapper getErrorMapper();

	DataFilterService getDataFilterService();
}

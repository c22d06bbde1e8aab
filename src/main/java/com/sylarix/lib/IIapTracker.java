/*
 * Purchase tracking, either with full purchase details or as a plain sum.
 */
package com.sylarix.lib;

public interface IIapTracker {
	public void trackIap(SylarixBilling.PurchaseDetails purchaseDetails, String currencyCode, String priceString);
	public void trackIap(SylarixBilling.PurchaseDetails purchaseDetails);
	public void trackIapSum(int withSum);
}

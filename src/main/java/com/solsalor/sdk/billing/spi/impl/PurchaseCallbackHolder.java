/*
 * Static slot holding the callback of the most recently begun purchase flow;
 * AbstractPurchaseHandler writes it when a flow begins.
 */
package com.solsalor.sdk.billing.spi.impl;

public class PurchaseCallbackHolder {
	
	public static PurchaseCallback callback = null;

}

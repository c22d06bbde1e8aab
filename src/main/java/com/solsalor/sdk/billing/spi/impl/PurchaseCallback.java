package com.solsalor.sdk.billing.spi.impl;

/** The delegate of the purchase in progress, held by PurchaseCallbackHolder. */
public interface PurchaseCallback extends PurchaseResultDelegate {
}

package com.solsalor.sdk.billing;

/** The state of a purchase: paid, waiting for payment, or canceled. */
public enum PurchaseState {
	PENDING, PURCHASED, CANCELED
}

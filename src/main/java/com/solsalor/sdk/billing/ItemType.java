package com.solsalor.sdk.billing;

/** Kinds of items the SDK sells: one-time in-app items and subscriptions. */
public enum ItemType {
	IN_APP, SUBSCRIPTION
}

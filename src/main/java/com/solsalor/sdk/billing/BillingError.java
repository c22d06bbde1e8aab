/*
 * Describes why a billing request failed with a response type and text; BillingTask maps provider
 * errors onto ResponseType by name.
 */
package com.solsalor.sdk.billing;

/** Why a billing request failed. */
public interface BillingError {

	enum ResponseType {
		BILLING_UNAVAILABLE, SIM_ERROR, ITEM_UNAVAILABLE, DEVELOPER_ERROR, ERROR, ITEM_ALREADY_OWNED, ITEM_NOT_OWNED,
		ABORT_DURING_PURCHASE_CALL, REQUEST_FAILED
	}

	String getDescription();

	ResponseType getResponseType();
}

/*
 * Immutable error value pairing a ResponseType with a description. The static factories cover the
 * common cases, and those without a description pass an empty string, so only a direct constructor
 * call can leave the description null. BillingServiceProviderException uses the description as its
 * message.
 */
package com.solsalor.spi.billing.common.client;

import com.solsalor.spi.billing.shared.domain.ItemType;

/** An error of a billing provider: its type and a description. */
public class BillingError {

    /**
     * The kinds of failure a provider reports; callers branch on these rather than on the
     * description text.
     */
    public enum ResponseType {
        BILLING_UNAVAILABLE, SIM_ERROR, ITEM_UNAVAILABLE, DEVELOPER_ERROR, ERROR, ITEM_ALREADY_OWNED, ITEM_NOT_OWNED,
        ABORT_DURING_PURCHASE_CALL, REQUEST_FAILED
    }

    private final ResponseType responseType;
    private final String description;

    public BillingError(ResponseType responseType, String description) {
        this.responseType = responseType;
        this.description = description;
    }

    public BillingError(ResponseType responseType) {
        // An empty string rather than null, so toString and exception messages never show "null"
        // for the description.
        this(responseType, "");
    }

    public ResponseType getResponseType() {
        return responseType;
    }

    public String getDescription() {
        return description;
    }

    public static BillingError billingUnavailable() {
        return new BillingError(ResponseType.BILLING_UNAVAILABLE);
    }

    public static BillingError billingUnavailable(ItemType itemType) {
        // The item type is appended by its enum name, for example "Billing is not available for
        // SUBSCRIPTION".
        return new BillingError(ResponseType.BILLING_UNAVAILABLE, "Billing is not available for " + itemType);
    }

    public static BillingError itemUnavailable() {
        return new BillingError(ResponseType.ITEM_UNAVAILABLE);
    }

    public static BillingError developerError() {
        return new BillingError(ResponseType.DEVELOPER_ERROR);
    }

    public static BillingError error() {
        return new BillingError(ResponseType.ERROR);
    }

    /**
     * Same type as error(), but it carries a caller-supplied description, which may be null.
     */
    public static BillingError error(String description) {
        return new BillingError(ResponseType.ERROR, description);
    }

    public static BillingError itemAlreadyOwned() {
        return new BillingError(ResponseType.ITEM_ALREADY_OWNED);
    }

    public static BillingError itemNotOwned() {
        return new BillingError(ResponseType.ITEM_NOT_OWNED);
    }

    public static BillingError abortPurchase() {
        return new BillingError(ResponseType.ABORT_DURING_PURCHASE_CALL);
    }

    @Override
    public String toString() {
        // Type name, colon, then description; for itemNotOwned() this gives "ITEM_NOT_OWNED: "
        // with a trailing space.
        return responseType + ": " + description;
    }
}

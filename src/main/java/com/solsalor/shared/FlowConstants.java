/*
 * Billing flow type ids 31 to 34; 31 is also MessageKeys.PURCHASE_RESULT, so these ids form a
 * table of their own.
 */
package com.solsalor.shared;

/** Type ids of the billing flow messages. */
public final class FlowConstants {
    public static final Integer LEGACY_CONFIRM_REQUEST = Integer.valueOf(31);
    public static final Integer LEGACY_SKU_FLOW = Integer.valueOf(32);
    public static final Integer PURCHASE_STATE_FLOW = Integer.valueOf(33);
    public static final Integer REQUEST_CODE_FLOW = Integer.valueOf(34);

    private FlowConstants() {
    }
}

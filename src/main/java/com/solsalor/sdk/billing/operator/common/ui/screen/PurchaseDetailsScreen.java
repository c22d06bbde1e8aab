package com.solsalor.sdk.billing.operator.common.ui.screen;

/** The screen "purchseDetails" of module operator-billing-purchaseflow, as DefaultClientModuleService registers it; not built yet. */
public class PurchaseDetailsScreen {
}

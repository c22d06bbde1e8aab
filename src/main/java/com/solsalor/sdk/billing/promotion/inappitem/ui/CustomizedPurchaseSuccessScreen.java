package com.solsalor.sdk.billing.promotion.inappitem.ui;

/** The screen "customizedPurchaseSuccess" of module inappitem-promotion-purchaseflow, as DefaultClientModuleService registers it; not built yet. */
public class CustomizedPurchaseSuccessScreen {
}

package com.solsalor.sdk.promotion.inappitem;

import com.solsalor.sdk.smsauth.client.EmptyParamsProvider;

/** The init params provider of module inappitem-promotion, as DefaultClientModuleService registers it: no params yet. */
public class InAppItemPromotionInitParamsProvider extends EmptyParamsProvider {
}

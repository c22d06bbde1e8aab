/*
 * Names the promotion's two screens for the flow framework. Each constant pairs the shared module
 * id "inappitem-promotion" with its own screen id.
 */
package com.solsalor.sdk.promotion.inappitem.ui;

import com.solsalor.client.sunshine.ui.FlowDefinition;

public enum InAppItemPromotionScreen implements FlowDefinition {
    FREE_GIFT("freeGift"),
    CUSTOMIZED_FREE_GIFT("customizedFreeGift");

    private static final String MODULE_NAME = "inappitem-promotion";

    private String screenName;

    InAppItemPromotionScreen(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Matches the constant name, such as "FREE_GIFT", not the screen id "freeGift". An unknown
     * name throws IllegalArgumentException, and null throws NullPointerException.
     */
    public static InAppItemPromotionScreen fromName(String name) {
        return Enum.valueOf(InAppItemPromotionScreen.class, name);
    }

    public static InAppItemPromotionScreen[] all() {
        return values().clone();
    }

    @Override
    public String getModuleId() {
        return MODULE_NAME;
    }

    @Override
    public String getScreenId() {
        return screenName;
    }
}

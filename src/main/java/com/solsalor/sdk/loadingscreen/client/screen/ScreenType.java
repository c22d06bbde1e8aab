/*
 * Lists the module's two screens as FlowDefinitions, each pairing its own screen id with the same
 * module id, client-loadingscreen.
 */
package com.solsalor.sdk.loadingscreen.client.screen;

import com.solsalor.client.sunshine.ui.FlowDefinition;

public enum ScreenType implements FlowDefinition {
    LOADING_SCREEN("loadingScreen"),
    TERMS_AND_CONDITIONS_SCREEN("termsAndConditionsScreen");

    /**
     * Matches the constant name, such as LOADING_SCREEN, not the key loadingScreen, and throws
     * IllegalArgumentException for any other name.
     */
    public static ScreenType fromName(String name) {
        return Enum.valueOf(ScreenType.class, name);
    }

    public static ScreenType[] getAll() {
        return ScreenType.values().clone();
    }


    private final String key;

    private ScreenType(String key) {
        this.key = key;
    }

    @Override
    public String getScreenId(){
        return key;
    }

    @Override
    public String getModuleId() {
        return "client-loadingscreen";
    }
}

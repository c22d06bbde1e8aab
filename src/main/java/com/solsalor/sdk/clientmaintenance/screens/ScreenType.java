/*
 * Names the two maintenance screens for the UI framework. Each constant reports the shared module
 * id "client-maintenance" and its own screen id string.
 */
package com.solsalor.sdk.clientmaintenance.screens;

import com.solsalor.client.sunshine.ui.FlowDefinition;

public enum ScreenType implements FlowDefinition {
    OPTIONAL_MAINTENANCE_SCREEN("optionalMaintenanceScreen"),
    MANDATORY_MAINTENANCE_SCREEN("mandatoryMaintenanceScreen");

    private final String screenKey;

    private ScreenType(String screenKey) {
        this.screenKey = screenKey;
    }

    /**
     * Matches constant names such as OPTIONAL_MAINTENANCE_SCREEN, not screen id strings.
     */
    public static ScreenType parse(String name) {
        return Enum.valueOf(ScreenType.class, name);
    }

    /**
     * Returns a fresh array on each call.
     */
    public static ScreenType[] all() {
        return ScreenType.values().clone();
    }

    @Override
    public String getModuleId() {
        return "client-maintenance";
    }

    @Override
    public String getScreenId() {
        return screenKey;
    }
}

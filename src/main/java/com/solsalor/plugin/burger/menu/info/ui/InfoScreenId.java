/*
 * Names the single info screen: module id info-screen-module, which matches InfoMenuItem's
 * RowAction, and screen id InfoScreen, which OpenInfoScreenAction fetches and InfoMenuView
 * reports.
 */
package com.solsalor.plugin.burger.menu.info.ui;

import com.solsalor.client.sunshine.ui.FlowDefinition;

public enum InfoScreenId implements FlowDefinition {

    INFO_SCREEN_IDENTIFIER("InfoScreen");

    private final String id;

    private InfoScreenId(String id) {
        this.id = id;
    }

    /**
     * Matches constant names only, so "INFO_SCREEN_IDENTIFIER" works but "InfoScreen" throws
     * IllegalArgumentException.
     */
    public static InfoScreenId fromName(String name) {
        return Enum.valueOf(InfoScreenId.class, name);
    }

    public static InfoScreenId[] all() {
        return values().clone();
    }

    @Override
    public String getModuleId() {
        return "info-screen-module";
    }

    @Override
    public String getScreenId() {
        return id;
    }
}

package com.solsalor.plugin.burger.menu.info;

/**
 * Burger menu info module icons
 */
public class InfoMenuIcons {

    /**
     * Icon in skin for copy button
     */
    public static final String COPY_ICON = "infoModuleCopyIcon";
}

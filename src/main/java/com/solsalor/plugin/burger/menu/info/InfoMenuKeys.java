/*
 * Holds the skin text keys the info screen looks up for its row labels, the copy confirmation
 * toast and a back label.
 */
package com.solsalor.plugin.burger.menu.info;

/**
 * Burger menu info module keys
 */
public class InfoMenuKeys {

    public static final String CONTACT = "infoModuleContact";

    public static final String USER_ID = "infoModuleUserID";

    public static final String VERSION = "infoModuleVersion";

    public static final String BACK = "infoModuleBack";

    public static final String COPIED_TEXT = "infoModuleCopiedText";
}

/*
 * Integer memory keys for client settings, all in block 0x440000 with indices 1 to 8 and neither
 * the volatile nor the persistent flag bit.
 */
package com.solsalor.shared;

/** Memory keys of the client settings. */
public final class Constants {
    public static final Integer SETTINGS = Integer.valueOf(0x00440001);
    public static final Integer SIGNING_ENABLED = Integer.valueOf(0x00440002);
    public static final Integer SIGNING_KEY = Integer.valueOf(0x00440003);
    public static final Integer SETTING_USER_LANG = Integer.valueOf(0x00440004);
    public static final Integer SETTING_LAST_LOCALE = Integer.valueOf(0x00440005);
    public static final Integer SETTING_CURRENT_SAMSUNG_PURCHASE = Integer.valueOf(0x00440006);
    public static final Integer SETTING_SUCCESSFUL_SAMSUNG_PURCHASES = Integer.valueOf(0x00440007);
    /**
     * Kept in the client settings block, apart from the server's ConfigKeys.BILLING_TIMEOUT in
     * block 0x470000.
     */
    public static final Integer CURRENT_GAME_BILLING_TIMEOUT_TIME_MILLIS = Integer.valueOf(0x00440008);

    private Constants() {
    }
}

/*
 * Account setting keys in block 0x460000; index 1 comes from SharedConstants.CONSUMER_ID, and
 * indices 2 to 4 follow.
 */
package com.solsalor.shared;

/** Memory keys of the user's account settings. */
public final class SettingKeys {
    public static final Integer CONSUMER_ID = SharedConstants.CONSUMER_ID;
    public static final Integer CHANNEL_ID = Integer.valueOf(0x00460002);
    public static final Integer COUNTRY = Integer.valueOf(0x00460003);
    public static final Integer LANGUAGE = Integer.valueOf(0x00460004);

    private SettingKeys() {
    }
}

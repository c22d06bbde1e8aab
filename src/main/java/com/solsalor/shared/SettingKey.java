package com.solsalor.shared;

/** Memory keys of the action client service endpoints (string URLs). */
public final class SettingKey {
    public static final Integer PRIMARY_URL = Integer.valueOf(0x00450001);
    public static final Integer SECONDARY_URL = Integer.valueOf(0x00450002);

    private SettingKey() {
    }
}

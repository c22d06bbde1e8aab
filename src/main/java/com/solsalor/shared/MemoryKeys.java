/*
 * Integer memory keys for package, push and service state, grouped in blocks 0x410000, 0x420000
 * and 0x430000.
 */
package com.solsalor.shared;

/**
 * Memory keys read by MemoryStore. Layout: block 0xff0000, index 0xff00, volatile flag
 * 0x10000000 (not persisted), persistent flag {@link KeyRules#PERSISTENT}.
 */
public final class MemoryKeys {
    /**
     * Bit 0x10000000 is set here and on PACKAGE_LIST_UPLOAD and SERVICE_CONNECTION_STATE; no key
     * here has KeyRules.PERSISTENT, so isPersistent is false for each.
     */
    public static final Integer PACKAGE_MEMORY_DIRTY = Integer.valueOf(0x10410001);
    public static final Integer PACKAGE_LIST_UPLOAD = Integer.valueOf(0x10410002);
    /**
     * Same block as the two keys above, but without the volatile bit.
     */
    public static final Integer PACKAGE_MEMORY_STATE = Integer.valueOf(0x00410003);
    public static final Integer PACKAGE_MEMORY_FORCE_EVALUATE = Integer.valueOf(0x00410004);
    public static final Integer PUSH_ACCESS_TOKEN = Integer.valueOf(0x00420001);
    public static final Integer PUSH_UL_ALLOWED = Integer.valueOf(0x00420002);
    public static final Integer PUSH_ASK = Integer.valueOf(0x00420003);
    public static final Integer SERVICE_CONNECTION_STATE = Integer.valueOf(0x10430001);
    public static final Integer SERVICE_AUTH_STATE = Integer.valueOf(0x00430002);
    public static final Integer HANDSET_ID = Integer.valueOf(0x00430003);

    private MemoryKeys() {
    }
}

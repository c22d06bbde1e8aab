/*
 * Immutable holder of three identifier strings and an IMEI permission flag, all set once by the
 * constructor.
 */
package com.solsalor.client.context;

/** The device identifiers that memory keys are derived from, captured once per session. */
public class BluetoothIdStore {

    private final boolean imeiPermission;
    private final String imei;
    private final String primaryId;
    private final String fallbackId;

    /**
     * Values are stored as given, null included; nothing here checks the IMEI against the
     * permission flag or chooses between the primary and fallback ids.
     */
    public BluetoothIdStore(boolean imeiPermission, String imei, String primaryId, String fallbackId) {
        this.imeiPermission = imeiPermission;
        this.imei = imei;
        this.primaryId = primaryId;
        this.fallbackId = fallbackId;
    }

    public boolean hasImeiPermission() {
        return imeiPermission;
    }

    public String getImei() {
        return imei;
    }

    public String getPrimaryId() {
        return primaryId;
    }

    public String getFallbackId() {
        return fallbackId;
    }
}

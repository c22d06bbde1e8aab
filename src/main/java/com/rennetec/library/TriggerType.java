package com.rennetec.library;

/**
 * Codes are grouped by tens per sensor. NotificationHelper computes them arithmetically (fence
 * state plus 19, wifi state plus 29, beacon mapping), so renumbering breaks those mappings.
 */
public enum TriggerType {
    //////////
    // NFC //
    /////////

    /**
     * Arises when a system's NFC sensor is tapped.
     */
    swNfcTap(0),

    /**
     * Arises when a system's QR sensor reads a QR Code.
     */
    swQRScan(1),

    swNfcTapCancel(2),


    ////////
    // BT //
    ////////

    /**
     * Arises when a system's Bluetooth sensor enters
     */
    swBleEnter(10),

    swBleHover(11),

    swBleDwell(12),

    swBleExit(13),

    /////////////
    // GEOFENCE //
    /////////////

    /**
     * Arises when a system's Geofence recognizes entering a geographical boundary.
     */
    swGeoFenceEnter(20),

    /**
     * Arises when a system recognizes dwell time within in a Geofence.
     */
    swGeoFenceDwell(21),

    /**
     * Arises when a system recognizes exiting a Geofence.
     */
    swGeoFenceExit(22),

    ////////
    // WIFI //
    ////////

    /**
     * Arises when a system's wifi sensor enters.
     */
    swWifiEnter(30),

    /**
     * Arises when the wifi sensor recognizes dwell time.
     */
    swWifiDwell(31),

    /**
     * Arises when the wifi sensor recognizes exit.
     */
    swWifiExit(32),

    /**
     * Arises when the wifi sensor connects to a wifi Network
     */
    swWifiConnect(33),

    /**
     * Arises when the wifi sensor disconnects from a wifi Network
     */
    swWifiDisconnect(34);

    private int triggerCode;

    private TriggerType(int type) {
        this.triggerCode = type;
    }

    /**
     * This is the numeric code reported with transitions and tracking logs.
     */
    public final int getCode() {
        return this.triggerCode;
    }
}

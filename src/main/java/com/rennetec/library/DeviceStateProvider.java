/*
 * Answers a fixed set of "Device..." attribute keys with string values, taken from a DeviceStatus
 * or computed from stored timestamps. isDeviceAttribute lets callers test a key before asking
 * getDeviceAttribute, which returns null for any other key. Ages are measured against startTime,
 * captured once at construction, so a long-lived instance reports ages as of its creation rather
 * than as of the call.
 */
package com.rennetec.library;

import android.content.Context;
import android.net.ConnectivityManager;

public class DeviceStateProvider {

    private Context context;
    /**
     * Reference point for both age calculations, in epoch milliseconds.
     */
    private final long startTime;
    private final ConnectivityManager connectivityManager;
    private final DeviceStatus deviceInfo;

    public DeviceStateProvider(Context context) {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        startTime = System.currentTimeMillis();
        deviceInfo = new DeviceStatus(context, connectivityManager);
    }

    /**
     * Parses the value stored under "sw_ugdtm" as milliseconds and returns whole seconds until
     * startTime. Example: startTime 75,500 and stored 65,000 give 10,500 / 1000 = 10, since
     * integer division truncates. A missing or non-numeric value makes parseLong throw, and the
     * fallback is startTime / 1000, the seconds since the Unix epoch.
     */
    private String getSecondsSinceUpdate() {
        long updateDateTime;
        long expireInterval;

        String updateDateTimeString = SdkConfig.getInstance().readString(context, "sw_ugdtm");
        String secondsSinceUpdate;
        try {
            updateDateTime = Long.parseLong(updateDateTimeString);
            expireInterval = (startTime - updateDateTime) / 1000L;
            secondsSinceUpdate = String.valueOf(expireInterval);
            if (SdkConfig.debug) {
            }
        } catch (Exception e) {
            if (SdkConfig.debug) {
            }
            secondsSinceUpdate = String.valueOf(startTime / 1000L);
        }
        return secondsSinceUpdate;
    }

    /**
     * Same scheme for the value under "sw_instm"; a stored time later than startTime yields a
     * negative count.
     */
    private String getSecondsSinceInstall() {
        long installDateTime;
        long expireInterval;

        String installDateString = SdkConfig.getInstance().readString(context, "sw_instm");
        String secondsSinceInstall;
        try {
            installDateTime = Long.parseLong(installDateString);
            expireInterval = (startTime - installDateTime) / 1000L;
            secondsSinceInstall = String.valueOf(expireInterval);
            if (SdkConfig.debug) {
            }
        } catch (Exception e) {
            if (SdkConfig.debug) {
            }
            secondsSinceInstall = String.valueOf(startTime / 1000L);
        }
        return secondsSinceInstall;
    }


    /**
     * Exactly the six keys handled by getDeviceAttribute, matched case-sensitively; a null key
     * throws NullPointerException.
     */
    public boolean isDeviceAttribute(String key) {

        if (key.equals("DeviceBatteryLevel")
                || key.equals("DeviceChargingState")
                || key.equals("DeviceConnectedToNetwork")
                || key.equals("DeviceSecondsSinceInstall")
                || key.equals("DeviceSecondsSinceUpdate")
                || key.equals("DeviceSDKVersion"))
            return true;
        return false;
    }

    public String getDeviceAttribute(String key) {
        String value = null;
        // A switch on a null String throws NullPointerException; unmatched keys leave value null.
        switch (key) {
            case "DeviceConnectedToNetwork":
                value = deviceInfo.getNetworkType();
                break;
            case "DeviceSecondsSinceInstall":
                value = getSecondsSinceInstall();
                break;
            case "DeviceSecondsSinceUpdate":
                value = getSecondsSinceUpdate();
                break;
            case "DeviceBatteryLevel":
                value = deviceInfo.getBatteryLevelString();
                break;
            case "DeviceChargingState":
                value = deviceInfo.getChargingState();
                break;
            case "DeviceSDKVersion":
                value = deviceInfo.getVersionString();
                break;
        }
        return value;
    }

}

/*
 * Reads battery level, charging state and active network type from Android and turns them, along
 * with a version code derived from the SDK config, into short strings for callers such as the info
 * script builder. Battery values come from the sticky battery-changed broadcast, fetched anew on
 * each call, and network state comes from the ConnectivityManager passed in.
 */
package com.rennetec.library;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import java.util.Locale;

public class DeviceStatus {

    private final ConnectivityManager connectivityManager;
    private final Context context;

    public DeviceStatus(Context context, ConnectivityManager connectivityManager) {
        this.context = context;
        this.connectivityManager = connectivityManager;
    }

    /**
     * Passing a null receiver to registerReceiver returns the last sticky battery intent without
     * registering anything. The percentage is level divided by scale times 100, so level 45 of
     * scale 50 gives 90.0. With no intent it is 0/1, giving 0, and if both extras are absent they
     * default to -1, giving 100.
     */
    private float getBatteryLevel() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, ifilter);

        int level = 0;
        int scale = 1;
        if (batteryStatus != null) {
            level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }

        float batteryPct = ((float)level / (float)scale) * 100;
        return batteryPct;
    }


    /**
     * Maps the active, connected or connecting network to "1" for mobile and "2" for Wi-Fi; any
     * other type, or no active network, yields "0".
     */
    public String getNetworkType() {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            switch(activeNetwork.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    if (SdkConfig.debugLogging) {
                    }
                    return "1";
                case ConnectivityManager.TYPE_WIFI:
                    if (SdkConfig.debugLogging) {
                    }
                    return "2";
            }
        }
        if (SdkConfig.debugLogging) {
        }
        return "0";
    }

    /**
     * Strictly greater: a threshold of 20 with the battery at exactly 20.0 returns false.
     */
    public boolean isBatteryAbove(long threshold) {
        return threshold < getBatteryLevel();
    }

    /**
     * Returns "1" when the status extra reports charging or full, and "0" otherwise, including
     * when no battery intent is available.
     */
    public String getChargingState() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, ifilter);

        // Are we charging / charged?
        int status = 0;
        if (batteryStatus != null) {
            status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        }
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        if (SdkConfig.debugLogging) {
            StringBuilder builder = new StringBuilder();
            builder.append("DeviceChargingState = ");
            builder.append(isCharging ? "1" : "0");
        }

        return isCharging ? "1" : "0";
    }

    public String getBatteryLevelString() {
        String ret;
        // Math.round on the float percentage gives an int, so 57.5 becomes "58"; Locale.US keeps
        // the digits ASCII.
        ret = String.format(Locale.US,"%d", Math.round(getBatteryLevel()));
        if (SdkConfig.debugLogging) {
        }
        return ret;
    }

    /**
     * Splits the configured version on underscores, and only a two-part value changes the default.
     * If the first part starts with r or R, the result is the second part up to its first dot, so
     * "R_3.2.1" gives "3". Otherwise the first part is returned, so "beta_7" gives "beta".
     */
    public String getVersionString() {
        String ret = "16001";
        String parts[] = SdkConfig.getInstance().getVersion().split("_");
        if (parts.length == 2) {
            String ver = parts[0].substring(0, 1).toUpperCase(Locale.US);
            if (ver.equals("R")) {
                String numberParts[] = parts[1].split("\\.");
                ret = numberParts[0];
                if (SdkConfig.debugLogging) {
                }
            } else {
                ret = parts[0];
                if (SdkConfig.debugLogging) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("getVersionString = ");
                    builder.append(parts[0]);
                }
            }
        } else {
            if (SdkConfig.debugLogging) {
            }
        }
        return ret;
    }
}

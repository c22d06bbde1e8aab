/*
 * Captures Android build properties once, in the constructor, and reports them through the
 * DeviceDetails getters. Locale and connection type are instead read live from the Context on each
 * call, so they follow runtime changes while the Build-derived fields stay fixed.
 */
package com.solsalor.client.context;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.solsalor.shared.info.ConnectionType;
import com.solsalor.shared.info.DeviceDetails;

import java.util.Locale;

public final class AndroidDeviceInfo implements DeviceDetails {

    private final String device;

    private final String model;

    private final String product;

    private final String brand;

    private final String osVersion;

    private final String serial;

    private final Context context;

    private final int sdkVersion;

    public AndroidDeviceInfo(Context context) {
        this.context = context;
        device = Build.DEVICE;
        model = Build.MODEL;
        product = Build.PRODUCT;
        brand = Build.BRAND;
        // Joins the kernel version property with the Android release, so the result looks like
        // "kernel (release)", for example "4.14.1 (9)".
        osVersion = System.getProperty("os.version") + " (" + Build.VERSION.RELEASE + ")";
        // Build.VERSION.SDK is a string, so it is parsed here; a non-numeric value would throw
        // NumberFormatException from the constructor.
        sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        serial = Build.SERIAL;
    }

    @Override
    public String getDevice() {
        return device;
    }

    @Override
    public String getModel() {
        return model;
    }

    @Override
    public String getProduct() {
        return product;
    }

    @Override
    public String getBrand() {
        return brand;
    }

    @Override
    public String getOsVersion() {
        return osVersion;
    }

    @Override
    public int getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public String getLocale() {
        // Only the language part is returned, so a locale of en_US yields "en".
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    @Override
    public String getSerial() {
        return serial;
    }

    @Override
    public ConnectionType getConnectionType() {
        // Wi-Fi is tested before mobile, so a device connected to both reports WIFI. A null
        // NetworkInfo or any state other than CONNECTED falls through to the next check, and OTHER
        // covers the case where neither is connected.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (net != null && net.getState() == NetworkInfo.State.CONNECTED) {
            return ConnectionType.WIFI;
        } else {
            net = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (net != null && net.getState() == NetworkInfo.State.CONNECTED) {
                return ConnectionType.MOBILE;
            } else {
                return ConnectionType.OTHER;
            }
        }
    }

}

/*
 * Reads telephony and Settings identifiers once, in the constructor, and stores them in a
 * DeviceInfoData; every getter except isRooted delegates to that object. Phone-state identifiers
 * are filled only when READ_PHONE_STATE is granted, and an empty string takes the place of any
 * missing or null value. The MCC and MNC come from the SIM operator string, and its length can
 * also change the subscriber id before it is stored.
 */
package com.solsalor.client.context;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.solsalor.client.compat.api.permission.PermissionService;
import com.solsalor.shared.info.DeviceInfoData;
import com.solsalor.util.LogTag;
import com.solsalor.util.StringUtil;

import java.io.File;

public class DeviceInfoCollector
        implements DeviceInfoSource {

    private static final String TAG = LogTag.COMMON.getTag(DeviceInfoCollector.class);

    private final PermissionService permissions;

    private final DeviceInfoData info;

    public DeviceInfoCollector(PermissionService permissions, Context context) {
        this.permissions = permissions;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean hasTelephony = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        // These default to an empty string, so a missing permission yields empty values rather
        // than nulls.
        String deviceId = "";
        String subscriberId = "";
        String phoneNumber = "";
        String simSerialNumber = "";
        String androidId = StringUtil.coerceToEmptyIfNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // Without this permission the TelephonyManager identifier getters are never called.
        if (permissions.hasPermission("android.permission.READ_PHONE_STATE")) {
            deviceId = StringUtil.coerceToEmptyIfNull(tm.getDeviceId());
            subscriberId = StringUtil.coerceToEmptyIfNull(tm.getSubscriberId());
            phoneNumber = StringUtil.coerceToEmptyIfNull(tm.getLine1Number());
            simSerialNumber = StringUtil.coerceToEmptyIfNull(tm.getSimSerialNumber());
        }
        // MCC and MNC stay null when the SIM operator is null or shorter than three characters.
        String mcc = null;
        String mnc = null;
        String networkOperator = tm.getSimOperator();
        if (networkOperator != null && networkOperator.length() >= 3) {
            // The first three characters are the MCC and the rest is the MNC: "310260" gives mcc
            // "310" and mnc "260".
            mcc = networkOperator.substring(0, 3);
            mnc = networkOperator.substring(3);
            // With a five-character operator, meaning a two-digit MNC, a "0" is inserted after the
            // first three digits of the subscriber id: "26201123456789" becomes "262001123456789".
            // The length guard keeps index 3 within range.
            if (networkOperator.length() == 5 && subscriberId.length() > 3) {
                subscriberId = new StringBuilder(subscriberId).insert(3, "0").toString();
            }
        }
        info = new DeviceInfoData(
                hasTelephony,
                deviceId,
                subscriberId,
                phoneNumber,
                simSerialNumber,
                androidId,
                mcc,
                mnc
        );
    }

    @Override
    public String getDevice() {
        return info.getDevice();
    }

    @Override
    public String getModel() {
        return info.getModel();
    }

    @Override
    public String getProduct() {
        return info.getProduct();
    }

    @Override
    public String getBrand() {
        return info.getBrand();
    }

    @Override
    public String getOsVersion() {
        return info.getOsVersion();
    }

    @Override
    public DeviceInfoData getDeviceInfo() {
        return info;
    }

    @Override
    public String getLocale() {
        return info.getLocale();
    }

    @Override
    public boolean hasTelephony() {
        return info.hasTelephony();
    }

    /** True when an su binary is on the system paths. */
    @Override
    public boolean isRooted() {
        // Checked on every call against the file system, not taken from the stored data.
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    @Override
    public String getDeviceIdentifier() {
        // Returns the same value as getDevice.
        return info.getDevice();
    }

    @Override
    public String getPlatformVersion() {
        // Returns the same value as getOsVersion.
        return info.getOsVersion();
    }

    @Override
    public String getOperatorCode() {
        return info.getOperatorCode();
    }

}

package com.solsalor.client.context;

import com.solsalor.shared.info.DeviceInfoData;

/** Telephony identifiers of the device (see DeviceInfoData for what each getter holds). */
public interface DeviceInfoSource {

    String getDevice();

    String getModel();

    String getProduct();

    String getBrand();

    String getOsVersion();

    String getLocale();

    DeviceInfoData getDeviceInfo();

    boolean hasTelephony();

    boolean isRooted();

    /** The device id (IMEI), empty when unknown. */
    String getDeviceIdentifier();

    /** The ANDROID_ID. */
    String getPlatformVersion();

    /** MCC followed by MNC, null when unknown. */
    String getOperatorCode();
}

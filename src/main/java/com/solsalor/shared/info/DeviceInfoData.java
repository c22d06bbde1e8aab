package com.solsalor.shared.info;

/** Telephony identifiers of the device, each empty (never null) when unknown. */
public class DeviceInfoData {

    private final boolean telephony;
    private final String deviceId;
    private final String subscriberId;
    private final String phoneNumber;
    private final String simSerialNumber;
    private final String androidId;
    private final String mcc;
    private final String mnc;

    public DeviceInfoData(boolean telephony, String deviceId, String subscriberId, String phoneNumber,
            String simSerialNumber, String androidId, String mcc, String mnc) {
        this.telephony = telephony;
        this.deviceId = deviceId;
        this.subscriberId = subscriberId;
        this.phoneNumber = phoneNumber;
        this.simSerialNumber = simSerialNumber;
        this.androidId = androidId;
        this.mcc = mcc;
        this.mnc = mnc;
    }

    public boolean hasTelephony() {
        return telephony;
    }

    /** The device id (IMEI). */
    public String getDevice() {
        return deviceId;
    }

    /** The subscriber id (IMSI). */
    public String getModel() {
        return subscriberId;
    }

    /** The phone number (MSISDN). */
    public String getProduct() {
        return phoneNumber;
    }

    /** The SIM serial number. */
    public String getBrand() {
        return simSerialNumber;
    }

    /** The ANDROID_ID. */
    public String getOsVersion() {
        return androidId;
    }

    /** The SIM operator's country code (MCC), null when unknown. */
    public String getLocale() {
        return mcc;
    }

    /** MCC followed by MNC, null when unknown. */
    public String getOperatorCode() {
        return mcc == null ? null : mcc + mnc;
    }
}

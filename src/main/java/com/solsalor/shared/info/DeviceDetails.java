package com.solsalor.shared.info;

/** Details of the device and its current locale and connection. */
public interface DeviceDetails {

    String getDevice();

    String getModel();

    String getProduct();

    String getBrand();

    String getOsVersion();

    int getSdkVersion();

    /** Language code of the current locale, e.g. "en". */
    String getLocale();

    String getSerial();

    ConnectionType getConnectionType();
}

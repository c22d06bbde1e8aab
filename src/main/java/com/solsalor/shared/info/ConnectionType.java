/*
 * Kinds of network connection reported by DeviceDetails.getConnectionType.
 */
package com.solsalor.shared.info;

public enum ConnectionType {
    WIFI,
    MOBILE,
    OTHER
}

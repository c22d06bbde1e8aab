/*
 * Callback that receives the device's DeviceInfoData telephony identifiers.
 */
package com.solsalor.shared.info;

public interface DeviceInfoConsumer {
    void accept(DeviceInfoData info);
}

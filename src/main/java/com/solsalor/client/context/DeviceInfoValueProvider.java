/*
 * Makes the device details the value held by a FieldInjector base; all behaviour comes from that
 * base.
 */
package com.solsalor.client.context;

import com.solsalor.shared.FieldInjector;
import com.solsalor.shared.info.DeviceDetails;

public class DeviceInfoValueProvider extends FieldInjector {
    public DeviceInfoValueProvider(DeviceDetails deviceInfo) {
        super(deviceInfo);
    }
}

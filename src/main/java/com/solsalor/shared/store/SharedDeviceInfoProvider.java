/*
 * FieldInjector over a DeviceDetails instance, adding nothing beyond passing it to the superclass.
 */
package com.solsalor.shared.store;

import com.solsalor.shared.FieldInjector;
import com.solsalor.shared.info.DeviceDetails;

public class SharedDeviceInfoProvider extends FieldInjector {
    public SharedDeviceInfoProvider(DeviceDetails deviceInfo) {
        super(deviceInfo);
    }
}

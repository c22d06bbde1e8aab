/*
 * Injector that gives the DeviceInfoData from a DeviceInfoSource to objects implementing
 * DeviceInfoConsumer; any other object is left untouched.
 */
package com.solsalor.client.context;

import com.solsalor.shared.Injector;
import com.solsalor.shared.info.DeviceInfoConsumer;

public class DeviceInfoInjector implements Injector {

    private final DeviceInfoSource provider;

    public DeviceInfoInjector(DeviceInfoSource provider) {
        this.provider = provider;
    }

    @Override
    public void inject(Object instance) {
        // The provider is asked for its data on every inject call; no copy is kept here.
        if (instance instanceof DeviceInfoConsumer) {
            ((DeviceInfoConsumer) instance).accept(provider.getDeviceInfo());
        }
    }

}

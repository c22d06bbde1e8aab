/*
 * Reports whether the device's default Bluetooth adapter is present and enabled, answering false
 * when it is absent or the check throws.
 */
package com.rennetec.library;

import android.bluetooth.BluetoothAdapter;

/**
 * Wrapper to get and check Bluetooth adapter
 */
public class BluetoothAdapterWrapper {
    private BluetoothAdapter adapter;

    public BluetoothAdapterWrapper() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothEnabled() {
        boolean isEnabled = false;
        try {
            // A null adapter means the device has no Bluetooth support.
            isEnabled = (adapter != null && adapter.isEnabled());
        } catch (Exception e) {
            new StringBuilder("BTAdapterWrapper:isEnabled: returning false ").append(e.getMessage());
        }
        return isEnabled;
    }

}

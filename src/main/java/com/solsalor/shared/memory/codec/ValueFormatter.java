package com.solsalor.shared.memory.codec;

import com.solsalor.shared.DeviceInfo;

/** Short log form of a memory value: " <type> 0x<key>". */
public final class ValueFormatter {

    private ValueFormatter() {
    }

    public static String format(DeviceInfo value) {
        if (value == null) {
            return " null";
        }
        return " " + value.getClass().getSimpleName() + " 0x" + Integer.toHexString(value.getKey().intValue());
    }
}

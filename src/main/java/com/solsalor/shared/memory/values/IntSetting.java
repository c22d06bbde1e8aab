/*
 * Integer memory value whose payload is one 4-byte int; ConfigValue reuses this encoding.
 */
package com.solsalor.shared.memory.values;

import com.solsalor.shared.DeviceInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IntSetting extends DeviceInfo {

    /**
     * Used by MapCodec.decode's reflective creation.
     */
    public IntSetting() {
    }

    public IntSetting(Integer key, Integer value) {
        super(key, value);
    }

    public Integer getValue() {
        return (Integer) value;
    }

    @Override
    protected Object readValue(DataInputStream in) throws IOException {
        return Integer.valueOf(in.readInt());
    }

    @Override
    protected void writeValue(DataOutputStream out) throws IOException {
        // A null value is written as 0, so it reads back as Integer 0 and not as null.
        out.writeInt(value == null ? 0 : ((Integer) value).intValue());
    }
}

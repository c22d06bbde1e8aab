/*
 * Boolean memory value. Its payload is a single boolean, written by writeValue and read by
 * readValue.
 */
package com.solsalor.shared.memory.values;

import com.solsalor.shared.DeviceInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BooleanSetting extends DeviceInfo {

    /** Default for flags that are not in memory: false. */
    public static final BooleanSetting GLOBAL = new BooleanSetting(Integer.valueOf(0), Boolean.FALSE);

    /**
     * Needed by MapCodec.decode, which creates values by reflection before readFrom fills them.
     */
    public BooleanSetting() {
    }

    public BooleanSetting(Integer key, Boolean value) {
        super(key, value);
    }

    public Boolean getValue() {
        return (Boolean) value;
    }

    @Override
    protected Object readValue(DataInputStream in) throws IOException {
        return Boolean.valueOf(in.readBoolean());
    }

    @Override
    protected void writeValue(DataOutputStream out) throws IOException {
        // Null and FALSE are both written as false, so a null value reads back as FALSE.
        out.writeBoolean(Boolean.TRUE.equals(value));
    }
}

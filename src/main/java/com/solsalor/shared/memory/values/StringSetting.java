/*
 * String memory value whose payload is one writeUTF string.
 */
package com.solsalor.shared.memory.values;

import com.solsalor.shared.DeviceInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StringSetting extends DeviceInfo {

    /** Default for strings that are not in memory: empty. */
    public static final StringSetting DEFAULT = new StringSetting(Integer.valueOf(0), "");

    /**
     * Used by MapCodec.decode's reflective creation.
     */
    public StringSetting() {
    }

    public StringSetting(Integer key, String value) {
        super(key, value);
    }

    public String getValue() {
        return (String) value;
    }

    @Override
    protected Object readValue(DataInputStream in) throws IOException {
        return in.readUTF();
    }

    @Override
    protected void writeValue(DataOutputStream out) throws IOException {
        // Null is written as "", so it reads back as an empty string. Strings over 65535 encoded
        // bytes make writeUTF throw.
        out.writeUTF(value == null ? "" : (String) value);
    }
}

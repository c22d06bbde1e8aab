/*
 * Memory value holding a TranscodableHashMap. Its payload bytes come entirely from that map's own
 * write and read, which must match each other.
 */
package com.solsalor.shared.memory.values;

import com.solsalor.shared.DeviceInfo;
import com.solsalor.shared.flow.TranscodableHashMap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MapSetting extends DeviceInfo {

    /**
     * Used by MapCodec.decode's reflective creation.
     */
    public MapSetting() {
    }

    public MapSetting(Integer key, TranscodableHashMap value) {
        super(key, value);
    }

    public TranscodableHashMap getValue() {
        return (TranscodableHashMap) value;
    }

    @Override
    protected Object readValue(DataInputStream in) throws IOException {
        return TranscodableHashMap.read(in);
    }

    /**
     * A null value is written as TranscodableHashMap.EMPTY, so reading back gives whatever read
     * returns for those bytes.
     */
    @Override
    protected void writeValue(DataOutputStream out) throws IOException {
        (value == null ? TranscodableHashMap.EMPTY : (TranscodableHashMap) value).write(out);
    }
}

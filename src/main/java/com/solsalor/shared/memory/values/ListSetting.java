/*
 * String-list memory value, encoded as an int count followed by that many modified-UTF-8 strings.
 */
package com.solsalor.shared.memory.values;

import com.solsalor.shared.DeviceInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A list of strings. */
public class ListSetting extends DeviceInfo {

    public ListSetting() {
    }

    public ListSetting(Integer key, List value) {
        super(key, value);
    }

    public List getValue() {
        return (List) value;
    }

    @Override
    protected Object readValue(DataInputStream in) throws IOException {
        int n = in.readInt();
        // A negative count makes the ArrayList constructor throw IllegalArgumentException.
        List list = new ArrayList(n);
        for (int i = 0; i < n; i++) {
            list.add(in.readUTF());
        }
        return list;
    }

    @Override
    protected void writeValue(DataOutputStream out) throws IOException {
        // A null list is written as count 0, so it reads back as an empty list.
        List list = value == null ? new ArrayList() : (List) value;
        out.writeInt(list.size());
        for (Object o : list) {
            // Elements go through String.valueOf, so non-strings come back as strings and a null
            // element as "null". writeUTF rejects any element longer than 65535 encoded bytes.
            out.writeUTF(String.valueOf(o));
        }
    }
}

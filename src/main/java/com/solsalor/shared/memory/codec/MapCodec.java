/*
 * Turns the memory map into bytes and back. encode and decode must walk the same sequence, and
 * each value's writeTo and readFrom must write and read exactly the same fields, because the
 * stream has no lengths or markers to resync on.
 */
package com.solsalor.shared.memory.codec;

import com.solsalor.shared.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Codec of the two-level memory map (block -> (key -> value)): block count, then per block its
 * id and value count, then per value its class name and its own fields.
 */
public final class MapCodec {

    private MapCodec() {
    }

    public static byte[] encode(Map memory) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(memory.size());
        for (Iterator i = memory.entrySet().iterator(); i.hasNext();) {
            Map.Entry block = (Map.Entry) i.next();
            Map values = (Map) block.getValue();
            // Block keys must be Integer and block values Maps of DeviceInfo, or these casts throw
            // ClassCastException. For example, one block 7 holding one value is written as int 1,
            // int 7, int 1, then that value's class name and fields.
            out.writeInt(((Integer) block.getKey()).intValue());
            out.writeInt(values.size());
            for (Iterator v = values.values().iterator(); v.hasNext();) {
                DeviceInfo value = (DeviceInfo) v.next();
                // The class name is what lets decode rebuild the right subtype, so renaming or
                // moving a value class makes older bytes unreadable.
                out.writeUTF(value.getClass().getName());
                value.writeTo(out);
            }
        }
        out.flush();
        return bytes.toByteArray();
    }

    public static Map decode(byte[] data)
            throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        Map memory = new HashMap();
        // A block or value count of zero or less gives an empty map.
        for (int blocks = in.readInt(); blocks > 0; blocks--) {
            Integer block = Integer.valueOf(in.readInt());
            Map values = new HashMap();
            for (int n = in.readInt(); n > 0; n--) {
                // newInstance needs a public no-arg constructor, which the setting classes declare
                // for this.
                DeviceInfo value = (DeviceInfo) Class.forName(in.readUTF()).newInstance();
                value.readFrom(in);
                // Values are re-keyed by their own getKey(), because encode never writes the inner
                // map keys. Two values with the same key leave only the last one read.
                values.put(value.getKey(), value);
            }
            memory.put(block, values);
        }
        return memory;
    }
}

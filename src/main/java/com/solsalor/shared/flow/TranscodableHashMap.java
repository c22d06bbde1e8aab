/*
 * String map with a stream format of an int count followed by that many UTF key and value pairs;
 * read and write mirror each other.
 */
package com.solsalor.shared.flow;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** A string map that can be written to and read from a data stream. */
public class TranscodableHashMap extends HashMap<String, String> {

    public static final TranscodableHashMap EMPTY = new TranscodableHashMap();

    public static TranscodableHashMap read(DataInputStream in) throws IOException {
        TranscodableHashMap map = new TranscodableHashMap();
        // A zero or negative count yields an empty map; a repeated key keeps its last value.
        for (int n = in.readInt(); n > 0; n--) {
            map.put(in.readUTF(), in.readUTF());
        }
        return map;
    }

    /** Reads a count, then that many (key, map) pairs. */
    public static Map<String, TranscodableHashMap> readMaps(DataInputStream in) throws IOException {
        Map<String, TranscodableHashMap> maps = new HashMap<String, TranscodableHashMap>();
        for (int n = in.readInt(); n > 0; n--) {
            // Each entry is a UTF key followed by a nested map in read's format.
            maps.put(in.readUTF(), read(in));
        }
        return maps;
    }

    public void write(DataOutputStream out) throws IOException {
        // For example, {"a":"b"} is written as int 1, then UTF "a", then UTF "b".
        out.writeInt(size());
        for (Map.Entry<String, String> e : entrySet()) {
            out.writeUTF(e.getKey());
            out.writeUTF(e.getValue());
        }
    }
}

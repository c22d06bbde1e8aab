/*
 * Serializes a set of DeviceInfo objects as an int count followed, for each element, by an int
 * registry id. If the id maps to a class, the element's own writeTo/readFrom payload comes after
 * it. If not, the id on its own names a registered instance and carries no payload. encode and
 * decode must use registries with the same ids.
 */
package com.solsalor.client.context;

import com.solsalor.shared.DeviceInfo;
import com.solsalor.shared.ObjectRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class SetCodec {

    final ObjectRegistry registry;

    public SetCodec(ObjectRegistry registry) {
        this.registry = registry;
    }

    public Set decode(byte[] b) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        ByteArrayInputStream bais = new ByteArrayInputStream(b);
        DataInputStream dis = new DataInputStream(bais);
        int n = dis.readInt();
        // A negative count from corrupt input makes the HashSet constructor throw
        // IllegalArgumentException.
        Set r = new HashSet(n);
        for (int i = 0; i < n; ++i) {
            Integer id = dis.readInt();
            Class clazz = registry.findClass(id);
            DeviceInfo deviceInfo;
            if (clazz != null) {
                // Needs an accessible no-argument constructor; readFrom then consumes that
                // element's payload from the same stream.
                deviceInfo = (DeviceInfo) clazz.newInstance();
                deviceInfo.readFrom(dis);
            } else {
                deviceInfo = registry.findInstance(id);
            }

            // Equal elements collapse in the set, so the decoded size can be smaller than n.
            r.add(deviceInfo);
        }
        return r;
    }

    public byte[] encode(Set ds) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeInt(ds.size());
        for (Object o1 : ds) {
            DeviceInfo o = (DeviceInfo) o1;
            // Class ids take priority: an object whose class is registered is always written with
            // its payload, even if the instance is registered too. For example, one such element
            // with id 7 gives count 1, id 7, then its fields.
            if (registry.getId(o.getClass()) != null) {
                dos.writeInt(registry.getId(o.getClass()));
                o.writeTo(dos);
            } else {
                dos.writeInt(registry.getId(o));
            }
        }
        dos.flush();
        return baos.toByteArray();
    }
}

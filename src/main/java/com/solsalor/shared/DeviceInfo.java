/*
 * Abstract memory value with an Integer key; subclasses encode only the value, while readFrom and
 * writeTo handle the key around it.
 */
package com.solsalor.shared;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A value kept in memory under an int key. Subclasses need a public no-argument constructor:
 * the codecs create them by reflection and fill them through readFrom.
 */
public abstract class DeviceInfo {

    /**
     * Null after the no-argument constructor until readFrom runs; writeTo calls key.intValue(), so
     * a key must be set first.
     */
    private Integer key;

    protected Object value;

    protected DeviceInfo() {
    }

    protected DeviceInfo(Integer key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Integer getKey() {
        return key;
    }

    /**
     * Reads the key first, matching the order in which writeTo writes it.
     */
    public void readFrom(DataInputStream in) throws IOException {
        key = Integer.valueOf(in.readInt());
        value = readValue(in);
    }

    public void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(key.intValue());
        writeValue(out);
    }

    protected abstract Object readValue(DataInputStream in) throws IOException;

    protected abstract void writeValue(DataOutputStream out) throws IOException;

    @Override
    public boolean equals(Object o) {
        // Needs an exact class match, so two subclasses holding the same key and value are never
        // equal; hashCode mixes the same two fields.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        DeviceInfo other = (DeviceInfo) o;
        return (key == null ? other.key == null : key.equals(other.key))
                && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        return 31 * (key == null ? 0 : key.hashCode()) + (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

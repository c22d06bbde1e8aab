/*
 * Declares the client's key/value memory: typed reads by Integer key, writes of DeviceInfo values,
 * registration of keys, loading and persisting with MemoryException on failure, and a byte form
 * through serialize. As a StatefulItem it can also take back a byte state through restore.
 */
package com.solsalor.shared.memory;

import com.solsalor.shared.DeviceInfo;
import com.solsalor.shared.memory.values.BooleanSetting;
import com.solsalor.shared.memory.values.ConfigValue;
import com.solsalor.shared.memory.values.IntSetting;
import com.solsalor.shared.memory.values.ListSetting;
import com.solsalor.shared.memory.values.MapSetting;
import com.solsalor.shared.memory.values.StringSetting;

import java.util.Set;

/**
 * Key/value memory of the client: typed values under int keys, loaded from and persisted to
 * storage.
 */
public interface Memory extends StatefulItem {

    /**
     * There is one getOrDefault overload per value type, and the static type of the default picks
     * which one runs. A bare null default does not compile because ListSetting and ConfigValue are
     * unrelated, so cast null to the wanted type.
     */
    ListSetting getOrDefault(Integer key, ListSetting deflt);

    ConfigValue getOrDefault(Integer key, ConfigValue deflt);

    BooleanSetting getOrDefault(Integer key, BooleanSetting deflt);

    IntSetting getOrDefault(Integer key, IntSetting deflt);

    MapSetting getOrDefault(Integer key, MapSetting deflt);

    StringSetting getOrDefault(Integer key, StringSetting deflt);

    void put(DeviceInfo value);

    void register(Integer key);

    BooleanSetting getBoolean(Integer key);

    ConfigValue getConfigValue(Integer key);

    IntSetting getInt(Integer key);

    ListSetting getList(Integer key);

    StringSetting getString(Integer key);

    DeviceInfo getMemory(Integer key);

    /** Loads the memory unless it is loaded already. */
    void ensureLoaded() throws MemoryException;

    void loadMemory() throws MemoryException;

    void persist() throws MemoryException;

    Set allValues();

    byte[] serialize();
}

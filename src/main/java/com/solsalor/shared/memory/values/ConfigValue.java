package com.solsalor.shared.memory.values;

/** An int configuration value, such as a timeout or a state code. */
public class ConfigValue extends IntSetting {

    public static final ConfigValue DEFAULT = new ConfigValue(Integer.valueOf(0), Integer.valueOf(0));

    public ConfigValue() {
    }

    public ConfigValue(Integer key, Integer value) {
        super(key, value);
    }
}

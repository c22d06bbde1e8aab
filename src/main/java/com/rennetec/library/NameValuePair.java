package com.rennetec.library;

import java.io.Serializable;

/**
 * One named string value: a property of a proximity object or a value of an action.
 */
public class NameValuePair implements Serializable {
    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

/*
 * An immutable, serializable triple of an action type number, a tag name and that tag's value; the
 * constructor fixes all three and the getters only read them.
 */
package com.rennetec.library;

import java.io.Serializable;

/**
 * A value of a tag for one action type.
 */
public class TagValue implements Serializable {
    private final int type;
    private final String name;
    private final String value;

    public TagValue(int type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

package com.rennetec.library;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What an event asks the user to do: a type (see ProximityActivity.processAction) and its values.
 */
public class Action implements Serializable {
    private final int type;
    private final ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();

    public Action(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void addNameValue(String name, String value) {
        values.add(new NameValuePair(name, value));
    }

    /**
     * Returns the first value of that name, or null.
     */
    public String getValue(String name) {
        for (NameValuePair pair : values) {
            if (pair.getName().equals(name)) {
                return pair.getValue();
            }
        }
        return null;
    }
}

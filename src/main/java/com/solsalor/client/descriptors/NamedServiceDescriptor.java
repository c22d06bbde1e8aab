/*
 * Holds a name and the given IndexedValue objects in a SparseArray, which getValues returns
 * directly rather than as a copy.
 */
package com.solsalor.client.descriptors;

import android.util.SparseArray;

public class NamedServiceDescriptor implements ServiceDescriptor {

    private final String name;
    private final SparseArray values;
    
    public NamedServiceDescriptor(final String name, final IndexedValue ... values) {
        this.name = name;
        this.values = new SparseArray();
        // values are stored under one-based indexes
        for (int i = 0; i < values.length; i++) {
            // Keys follow argument order, not each value's getIndex, so three values land at keys
            // 1, 2 and 3.
            this.values.put(i + 1, values[i]);
        }
    }
    
    @Override
    public String getName() {
        return name;
    }

    @Override
    public SparseArray getValues() {
        return values;
    }
}

/*
 * Pairs a fixed position index with a SpanFactory: every getValue call asks the factory for a
 * fresh object, while getIndex always returns the index given at construction.
 */
package com.solsalor.client.descriptors;

import com.solsalor.client.spanfactories.SpanFactory;

public class IndexedFactoryValue implements IndexedValue {

    private final SpanFactory factory;
    private final int index;
    
    public IndexedFactoryValue(final SpanFactory factory, final int index) {
        this.factory = factory;
        this.index = index;
    }
    
    @Override
    public Object getValue() {
        return factory.create();
    }

    @Override
    public int getIndex() {
        return index;
    }
}

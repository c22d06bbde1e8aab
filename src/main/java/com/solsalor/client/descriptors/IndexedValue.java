package com.solsalor.client.descriptors;

/**
 * Pairs a value with the position index it is stored under.
 */
public interface IndexedValue {

    /**
     * Returns the value to use for the position identified by the index.
     * 
     * @return the value to use
     */
    Object getValue();
    
    /**
     * Returns the index to use.
     * 
     * @return the index of the position
     */
    int getIndex();
}

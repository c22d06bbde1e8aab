package com.solsalor.client.descriptors;

import android.util.SparseArray;

/**
 * A service descriptor holds a name and the values stored by their index.
 */
public interface ServiceDescriptor {

    /**
     * Returns the name of the service.
     * 
     * @return the service name
     */
    String getName();
    
    /**
     * Returns the values keyed by their one-based index.
     * 
     * @return a sparse array of the values
     */
    SparseArray getValues();
}

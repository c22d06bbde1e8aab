package com.solsalor.client.spanfactories;

/**
 * Classes implementing the SpanFactory interface create a new object on each call.
 */
public interface SpanFactory {

    /**
     * Creates an object to be used on the appropriate position on a message.
     * 
     * @return the created object.
     */
    Object create();
}

package com.solsalor.client.spanfactories;

/**
 * A SpanFactory which creates instances of PlainObject
 */
public class PlainObjectFactory implements SpanFactory {

    @Override
    public Object create() {
        // Produces an object that is not a span, new on every call.
        return new PlainObject();
    }
}

package com.solsalor.client.spanfactories;

/**
 * An object which is not a span.
 */
public class PlainObject {
 
}

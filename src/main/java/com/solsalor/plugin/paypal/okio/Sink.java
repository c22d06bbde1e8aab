/*
 * Interface for byte receivers that can be flushed and closed.
 */
package com.solsalor.plugin.paypal.okio;

import java.io.Closeable;
import java.io.IOException;

/** Receives bytes. */
public interface Sink extends Closeable {
    void flush() throws IOException;
}

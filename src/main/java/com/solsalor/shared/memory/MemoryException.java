/*
 * Checked failure of Memory loading or persisting, optionally wrapping the underlying cause.
 */
package com.solsalor.shared.memory;

public class MemoryException extends Exception {

    public MemoryException(String message) {
        super(message);
    }

    public MemoryException(String message, Exception cause) {
        super(message, cause);
    }
}

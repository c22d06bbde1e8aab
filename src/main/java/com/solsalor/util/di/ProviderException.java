/*
 * A checked exception that carries only a message, with no cause.
 */
package com.solsalor.util.di;

public class ProviderException extends Exception {

    public ProviderException(String message) {
        super(message);
    }
}

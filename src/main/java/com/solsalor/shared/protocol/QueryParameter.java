/*
 * Query parameter names; getKey gives the lowercase name each constant stands for on the wire.
 */
package com.solsalor.shared.protocol;

public enum QueryParameter {
    X_CORRELATION_ID("x-correlation-id"),
    X_REQUEST_ID("x-request-id");

    private final String key;

    private QueryParameter(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

/*
 * HTTP request header names for product type and version; getKey gives the exact header string.
 */
package com.solsalor.shared.protocol;

public enum RequestHeader {
    X_ACC_PRODUCT_TYPE("X-ACC-product-type"),
    X_ACC_PRODUCT_VERSION("X-ACC-product-version");

    private final String key;

    private RequestHeader(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

/*
 * Immutable pair of product version and client type, built by ObjectRegistry.startFlow; toString
 * joins them, e.g. "CHARON 3.4.75", and only the version has a getter.
 */
package com.solsalor.shared;

/** The product started in this process. */
public class Registration {

    private final ProductVersion version;

    private final ClientType product;

    public Registration(ProductVersion version, ClientType product) {
        this.version = version;
        this.product = product;
    }

    public ProductVersion getProductVersion() {
        return version;
    }

    @Override
    public String toString() {
        return product + " " + version;
    }
}

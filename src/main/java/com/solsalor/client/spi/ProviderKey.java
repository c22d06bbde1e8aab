/*
 * Combines type and provider id into a map key whose equality and hash use both strings.
 */
package com.solsalor.client.spi;

/** Service type and provider id, as a map key. */
public class ProviderKey {

    private final String type;

    private final String providerId;

    public ProviderKey(String type, String providerId) {
        this.type = type;
        this.providerId = providerId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ProviderKey)) {
            return false;
        }
        ProviderKey other = (ProviderKey) o;
        // Both fields must be non-null; a null one throws NullPointerException here and in
        // hashCode.
        return type.equals(other.type) && providerId.equals(other.providerId);
    }

    @Override
    public int hashCode() {
        // Order matters: ("a","b") hashes to 31*97+98=3105, ("b","a") to 3135.
        return 31 * type.hashCode() + providerId.hashCode();
    }
}

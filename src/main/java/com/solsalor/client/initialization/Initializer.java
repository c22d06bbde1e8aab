package com.solsalor.client.initialization;

/**
 * Implementations of this interface perform an initialization step.
 *
 */
public interface Initializer {

    /**
     * Runs the initialization step.
     */
    void initialize();
}

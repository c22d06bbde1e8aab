package com.solsalor.shared.memory;

/** Takes back a state produced by a {@link StateSource}. */
public interface StatefulItem {
    void restore(byte[] state);
}

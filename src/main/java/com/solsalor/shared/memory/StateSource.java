/*
 * Produces a byte snapshot of state of the kind StatefulItem.restore takes back.
 */
package com.solsalor.shared.memory;

public interface StateSource {
    byte[] snapshot();
}

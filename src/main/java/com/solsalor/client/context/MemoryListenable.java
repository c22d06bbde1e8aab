/*
 * Contract for adding and later removing a Memory as a listener.
 */
package com.solsalor.client.context;

import com.solsalor.shared.memory.Memory;

public interface MemoryListenable {
    public void addListener(final Memory memory);

    public void removeListener(final Memory memory);
}

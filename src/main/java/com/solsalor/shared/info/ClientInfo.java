package com.solsalor.shared.info;

import com.solsalor.shared.memory.Memory;

/** The client's information, read from its memory. */
public class ClientInfo {

    private final Memory memory;

    public ClientInfo(Memory memory) {
        this.memory = memory;
    }
}

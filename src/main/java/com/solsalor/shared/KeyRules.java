package com.solsalor.shared;

/** Flag bits of memory keys. */
public final class KeyRules {

    /** Keys with this bit always take the value of the static memory file. */
    public static final int PERSISTENT = 0x20000000;

    private KeyRules() {
    }

    public static boolean isPersistent(Integer key) {
        return (key.intValue() & PERSISTENT) != 0;
    }
}

/*
 * Adds a fixed eight-byte marker to the front of a byte array, tests for that marker and removes
 * it.
 */
package com.solsalor.client.context;

import java.util.Arrays;

class MagicHeader {

    static final byte[] MAGIC = new byte[]{10, 1, 14, 15, 14, 5, 7, 5};

    /**
     * Arrays shorter than the marker return false before any indexing happens.
     */
    static boolean hasMagic(byte[] b) {
        if (b.length < MAGIC.length) {
            return false;
        }
        for (int i = 0; i < MAGIC.length; ++i) {
            if (MAGIC[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    static byte[] prependMagic(byte[] b) {
        // copyOf pads the marker out to the combined length, and arraycopy then fills the tail; a
        // 3-byte input gives 11 bytes.
        byte[] c = Arrays.copyOf(MAGIC, MAGIC.length + b.length);
        System.arraycopy(b, 0, c, MAGIC.length, b.length);
        return c;
    }

    static byte[] stripMagic(byte[] b) {
        // Does not check for the marker itself; an input shorter than eight bytes makes
        // copyOfRange throw IllegalArgumentException.
        return Arrays.copyOfRange(b, MAGIC.length, b.length);
    }

}

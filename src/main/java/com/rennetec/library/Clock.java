package com.rennetec.library;

/**
 * A time taken once: now() gives the time of the last reset, or of construction.
 */
public class Clock {
    private long time;

    public Clock() {
        reset();
    }

    public void reset() {
        time = System.currentTimeMillis();
    }

    public long now() {
        return time;
    }
}

package com.rennetec.library;

/**
 * The moments of a visit for which a proximity object holds events.
 */
public enum EventType {
    ENTER_EVENT,
    EXIT_EVENT,
    DWELL_EVENT,
    HOVER_EVENT,
    CONNECT_EVENT,
    DISCONNECT_EVENT
}

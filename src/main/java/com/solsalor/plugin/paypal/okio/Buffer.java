package com.solsalor.plugin.paypal.okio;

/** A collection of bytes in memory. */
public final class Buffer {
}

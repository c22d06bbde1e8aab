package com.solsalor.plugin.paypal.okio;

/** An immutable sequence of bytes. */
public final class ByteString {
}

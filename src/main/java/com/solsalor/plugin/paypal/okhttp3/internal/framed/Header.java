package com.solsalor.plugin.paypal.okhttp3.internal.framed;

/** A header of a frame. */
public final class Header {
}

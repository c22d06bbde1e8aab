package com.solsalor.plugin.paypal.okhttp3.internal.framed;

/** Settings of a framed connection. */
public final class Settings {
}

package com.solsalor.plugin.paypal.okhttp3.internal.framed;

/** Error codes of a stream or connection. */
public enum ErrorCode {
    NO_ERROR,
    PROTOCOL_ERROR,
    INTERNAL_ERROR,
    CANCEL
}

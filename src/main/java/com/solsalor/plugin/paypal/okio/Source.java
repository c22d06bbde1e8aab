package com.solsalor.plugin.paypal.okio;

import java.io.Closeable;

/** Supplies bytes. */
public interface Source extends Closeable {
}

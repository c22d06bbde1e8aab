package com.solsalor.client.config.legacy;

/** Deprecated configuration; it declares nothing. */
@Deprecated
public interface LegacyConfig {
}

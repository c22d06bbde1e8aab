package com.solsalor.client.sunshine.ui;

/** Configuration of the sunshine UI; it declares no settings. */
public interface SunshineConfig {
}

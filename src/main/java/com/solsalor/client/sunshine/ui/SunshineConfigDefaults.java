package com.solsalor.client.sunshine.ui;

/** The defaults of the sunshine UI configuration. */
public class SunshineConfigDefaults implements SunshineConfig {
}

package com.solsalor.sdk.clientupdate.ui;

/** The screen "optionalUpdate" of module client-update, as DefaultClientModuleService registers it; not built yet. */
public class OptionalUpdateScreen {
}

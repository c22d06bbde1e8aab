package com.solsalor.sdk.languageselect.ui;

/** The screen "noConnection" of module language-select, as DefaultClientModuleService registers it; not built yet. */
public class NoConnectionScreen {
}

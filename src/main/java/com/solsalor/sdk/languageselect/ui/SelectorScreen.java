package com.solsalor.sdk.languageselect.ui;

/** The screen "selector" of module language-select, as DefaultClientModuleService registers it; not built yet. */
public class SelectorScreen {
}

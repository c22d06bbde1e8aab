package com.solsalor.sdk.clientupdate.ui;

/** The screen "mandatoryUpdate" of module client-update, as DefaultClientModuleService registers it; not built yet. */
public class MandatoryUpdateScreen {
}

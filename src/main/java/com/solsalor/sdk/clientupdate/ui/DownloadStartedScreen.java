package com.solsalor.sdk.clientupdate.ui;

/** The screen "downloadStarted" of module client-update, as DefaultClientModuleService registers it; not built yet. */
public class DownloadStartedScreen {
}

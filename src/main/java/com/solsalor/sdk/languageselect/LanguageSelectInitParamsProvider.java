package com.solsalor.sdk.languageselect;

import com.solsalor.sdk.smsauth.client.EmptyParamsProvider;

/** The init params provider of module language-select, as DefaultClientModuleService registers it: no params yet. */
public class LanguageSelectInitParamsProvider extends EmptyParamsProvider {
}

/*
 * Names the language-select screens by module id and screen id, the pair that LanguageSelectorStep
 * and SelectorScreen use to refer to the selector.
 */
package com.solsalor.sdk.languageselect.ui;

import com.solsalor.client.sunshine.ui.FlowDefinition;

/** The screens of module language-select. */
public enum LanguageSelectScreen implements FlowDefinition {
    SELECTOR("selector");

    private final String screenId;

    private LanguageSelectScreen(String screenId) {
        this.screenId = screenId;
    }

    @Override
    public String getModuleId() {
        return "language-select";
    }

    @Override
    public String getScreenId() {
        return screenId;
    }
}

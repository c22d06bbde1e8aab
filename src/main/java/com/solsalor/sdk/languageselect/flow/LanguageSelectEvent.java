package com.solsalor.sdk.languageselect.flow;

import com.solsalor.shared.sunshine.event.EventId;

public enum LanguageSelectEvent implements EventId {
    SHOW_SELECTOR("showSelector"),
    SKIP("skipEvent"),
    /** Sent with the chosen language code as its parameter. */
    LANGUAGE_SELECTED("languageSelected");

    private final String id;

    private LanguageSelectEvent(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }
}

package com.solsalor.shared.sunshine.result;

import com.solsalor.shared.sunshine.event.EventId;

/** The button a dialog was closed with. */
public enum ButtonResult implements EventId {

    OK("buttonOk");

    private final String id;

    private ButtonResult(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }
}

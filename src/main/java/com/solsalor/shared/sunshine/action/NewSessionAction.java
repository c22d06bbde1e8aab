package com.solsalor.shared.sunshine.action;

import com.solsalor.shared.MessageKeys;
import com.solsalor.shared.flow.message.ActionMessage;

/** Starts a new session: the request carrying it and later ones use a new correlation id. */
public class NewSessionAction extends ActionMessage {
    public NewSessionAction() {
        super(MessageKeys.NEW_SESSION);
    }
}

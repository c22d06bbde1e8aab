package com.solsalor.shared.flow.message;

import com.solsalor.shared.PurchaseTicket;
import com.solsalor.shared.flow.TranscodableHashMap;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An action sent by the client to the action client service: its type id and a string map of
 * parameters.
 */
public abstract class ActionMessage extends PurchaseTicket {

    private final Integer id;

    protected final TranscodableHashMap params = new TranscodableHashMap();

    protected ActionMessage(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    /** True when the action goes in the body of a request; query actions go in its URL. */
    public boolean isFirstAction() {
        return true;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void write(DataOutputStream out) throws IOException {
        params.write(out);
    }
}

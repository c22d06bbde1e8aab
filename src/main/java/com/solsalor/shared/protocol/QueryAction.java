package com.solsalor.shared.protocol;

import com.solsalor.shared.flow.message.ActionMessage;

import java.util.Map;

/** An action whose parameters are sent as the query of a GET request. */
public abstract class QueryAction extends ActionMessage {

    protected QueryAction(Integer id) {
        super(id);
    }

    @Override
    public boolean isFirstAction() {
        return false;
    }

    public Map getParams() {
        return params;
    }
}

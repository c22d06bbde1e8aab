package com.solsalor.client.context.handler;

import android.app.AlertDialog;

import com.solsalor.client.handler.TicketHandler;
import com.solsalor.shared.PurchaseTicket;
import com.solsalor.shared.flow.local.LocalPrompt;

import java.util.List;

/** Shows the text in a dialog on the current activity, closed with OK. */
public class LocalPromptHandler extends TicketHandler {

    @Override
    public List handle(PurchaseTicket ticket) {
        new AlertDialog.Builder(services.getActivity()).setMessage(((LocalPrompt) ticket).text)
                .setPositiveButton(android.R.string.ok, null).show();
        return null;
    }
}

/*
 * Shows a LocalNotification's text as a short toast in the application context and yields no
 * follow-up messages.
 */
package com.solsalor.client.context.handler;

import android.widget.Toast;

import com.solsalor.client.handler.TicketHandler;
import com.solsalor.shared.PurchaseTicket;
import com.solsalor.shared.flow.local.LocalNotification;

import java.util.List;

/** Shows the text as a short toast. */
public class LocalNotificationHandler extends TicketHandler {

    @Override
    public List handle(PurchaseTicket ticket) {
        // Android needs a thread with a looper to build a toast, normally the main thread.
        Toast.makeText(services.getApplicationContext(), ((LocalNotification) ticket).text, Toast.LENGTH_SHORT).show();
        return null;
    }
}

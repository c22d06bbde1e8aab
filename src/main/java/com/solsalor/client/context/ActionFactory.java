package com.solsalor.client.context;

import com.solsalor.client.handler.TicketHandler;
import com.solsalor.client.network.ActionService;
import com.solsalor.shared.DeviceDetails;
import com.solsalor.shared.PurchaseTicket;
import com.solsalor.shared.flow.message.ActionMessage;

import java.util.List;

/** Makes the handlers of messages that go to the server. */
public class ActionFactory {

    private final ActionService service;

    private final AppComponents components;

    public ActionFactory(ActionService service, AppComponents components) {
        this.service = service;
        this.components = components;
    }

    /**
     * A handler sending its action to the action client service; the actions answered are
     * returned, so the registry dispatches those it has handlers for.
     */
    public TicketHandler createRemoteHandler() {
        return new TicketHandler() {
            @Override
            public List handle(PurchaseTicket ticket) throws DeviceDetails {
                return service.sendAction((ActionMessage) ticket, ActionService.DEFAULT_TIMEOUT_SECONDS,
                        components.getAnalytics());
            }
        };
    }
}

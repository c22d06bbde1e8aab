/*
 * Sends an action through the action service with its default timeout and the app's analytics as
 * event sink. It then walks the answers in the service's order and dispatches each one whose class
 * has a registered handler.
 */
package com.solsalor.client.http;

import com.solsalor.client.context.AppComponents;
import com.solsalor.client.network.ActionService;
import com.solsalor.shared.DeviceDetails;
import com.solsalor.shared.ObjectRegistry;
import com.solsalor.shared.flow.message.ActionMessage;

import java.util.Iterator;
import java.util.List;

/**
 * Sends actions through the action service; each answered action that has a handler is
 * dispatched to it.
 */
public class DefaultHttpClient implements HttpClient {

    private final ActionService service;

    private final ObjectRegistry registry;

    private final AppComponents components;

    public DefaultHttpClient(ActionService service, ObjectRegistry registry, AppComponents components) {
        this.service = service;
        this.registry = registry;
        this.components = components;
    }

    @Override
    public List send(ActionMessage action) throws DeviceDetails {
        List actions = service.sendAction(action, ActionService.DEFAULT_TIMEOUT_SECONDS, components.getAnalytics());
        for (Iterator i = actions.iterator(); i.hasNext();) {
            Object answer = i.next();
            // Answers whose class has no handler are never dispatched; the list that dispatch
            // returns for handled ones is dropped here.
            if (registry.getHandler(answer.getClass()) != null) {
                registry.dispatch(answer);
            }
        }
        // Returns every answer, handled or not, so callers see the full server reply.
        return actions;
    }
}

package com.solsalor.client.network;

import com.solsalor.shared.DeviceDetails;
import com.solsalor.shared.ObjectRegistry;
import com.solsalor.shared.flow.message.ActionMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * Client module for communicating to actions client service end points. This is
 * a basic utility that returns a list of actions for a given URL, nothing less
 * and nothing more.
 *
 * This basic client utility communicates with a http server. Use this client to
 * send outgoing ActionMessages to the Action Client Service(ACS) and in return
 * receive action messages from it.
 */
public class ActionService implements ActionApi {

    private static final String TAG = "FlexionACS-" + ActionService.class.getSimpleName();

    /**
     * Used by sendActions, which takes no timeout argument.
     */
    public static final int DEFAULT_TIMEOUT_SECONDS = 60;

    private static final int MAX_TIMEOUT_SECONDS = 5 * 60;

    final EndpointConfig endpoint;

    final ObjectRegistry registry;

    final TransportFactory transportFactory;

    final SSLContext sslContext;

    public ActionService(EndpointConfig endpoint, ObjectRegistry registry, TransportFactory transportFactory, SSLContext sslContext) {
        this.endpoint = endpoint;
        this.registry = registry;
        this.transportFactory = transportFactory;
        this.sslContext = sslContext;
    }

    /**
     * Keeps input order. A null list throws NullPointerException.
     */
    final List getActionIds(List actions) {
        List actionIds = new ArrayList();
        for (ActionMessage action : (List<ActionMessage>) actions) {
            actionIds.add(action.getId());
        }
        return actionIds;
    }

    private List executeRequest(List actions, int timeoutSeconds, EventSink eventSink)
            throws DeviceDetails {
        String productType = this.registry.getProductInfo().getClientType().name();
        String productVersion = this.registry.getProductInfo().getVersion().toVersionString();

        // A fresh executor per request is needed because executeWithTimeout shuts its executor
        // down when done.
        RequestExecutor executor = new RequestExecutor(this);
        return executor.executeWithTimeout(actions, timeoutSeconds, eventSink, productType, productVersion);
    }

    @Override
    public List sendAction(ActionMessage action,
            int timeoutSeconds, EventSink sink) throws DeviceDetails {
        // Wraps the single action in a fixed-size list.
        return executeRequest(Arrays.asList(action), timeoutSeconds, sink);
    }


    @Override
    public List sendActions(List actions, EventSink eventSink) throws DeviceDetails {
        return executeRequest(actions, DEFAULT_TIMEOUT_SECONDS, eventSink);
    }


    @Override
    public void sendActionAsync(ActionMessage action, ResponseCallback callback,
            EventSink eventSink) {

        // Declares no DeviceDetails, so results and failures reach the caller through the callback
        // instead.
        ActionFetchTask fetcher = new ActionFetchTask(this, callback, eventSink);
        fetcher.execute(action);
    }
}

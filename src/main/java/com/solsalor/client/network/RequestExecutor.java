/*
 * Runs one action request on a private single-thread executor and waits for it with a timeout,
 * turning each outcome into either a list of actions or a DeviceDetails error. The transport comes
 * from the service's factory, and TransportTask calls back into fetchActions on the worker thread.
 * The finally block always starts a disconnect, finishes and publishes the request event, and
 * shuts the executor down, so a second call on the same instance would be rejected at submit.
 */
package com.solsalor.client.network;

import com.solsalor.client.analytics.event.RequestErrorEvent;
import com.solsalor.client.analytics.event.RequestEvent;
import com.solsalor.shared.DeviceDetails;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** Main task to execute in a thread combining both the non-blocking task and the timeout thread. */
class RequestExecutor {

    final ActionService client;

    /**
     * Created per instance and shut down at the end of executeWithTimeout.
     */
    private final ExecutorService executor;

    RequestExecutor(ActionService client) {
        this.client = client;
        this.executor = Executors.newSingleThreadExecutor();
    }

    /** Executes the request with a timeout, failure is reported to the caller, success returns the received actions. */
    List executeWithTimeout(
            final List actions, final int timeoutSeconds, EventSink eventSink, final String productType, final String productVersion)
            throws DeviceDetails {

        // The event is created and started before the transport exists, so its span covers
        // transport setup as well as the exchange.
        final RequestEvent event = createEvent(actions, timeoutSeconds, productType, productVersion);

        final Transport transport = client.transportFactory.createTransport(actions,
                client.endpoint, client.registry, client.sslContext);
        Future future = executor.submit(new TransportTask(this, actions, timeoutSeconds, transport, productType, productVersion));

        try {
            List result = null;
            try {
                // The same timeoutSeconds bounds this wait and the connection's connect and read
                // timeouts. Whichever fires first, a TimeoutException here or a
                // SocketTimeoutException wrapped in ExecutionException, both end as
                // CONNECTION_TIMEOUT.
                result = (List) future.get(timeoutSeconds, TimeUnit.SECONDS);
                event.setResult("ok");

            } catch (ExecutionException e) {
                // Only the direct cause is checked; a socket timeout nested deeper is reported as
                // REQUEST_FAILED.
                if (isInstance(SocketTimeoutException.class, e.getCause())) {
                    event.setResult("connection timed out");
                    throw new DeviceDetails(DeviceDetails.CONNECTION_TIMEOUT);
                } else {
                    event.setResult("failed to send request");
                    reportFailure(eventSink, productType, productVersion, e);
                    throw new DeviceDetails(DeviceDetails.REQUEST_FAILED);
                }

            } catch (TimeoutException e) {
                event.setResult("connection timed out");
                throw new DeviceDetails(DeviceDetails.CONNECTION_TIMEOUT);

            } catch (Exception e) {
                event.setResult("failed to send request");
                reportFailure(eventSink, productType, productVersion, e);
                throw new DeviceDetails(DeviceDetails.REQUEST_FAILED);
            }
            return result;

        } finally {
            // disconnect on a separate thread so it does not hold up processing
            new DisconnectThread(this, transport).start();
            event.finish();
            eventSink.publish(event);
            // shutdownNow interrupts a worker still running after a timeout; the separate
            // disconnect above is what closes its connection.
            executor.shutdownNow();
        }
    }

    List fetchActions(List actions, int timeoutSeconds, Transport transport, String productType, String productVersion)
            throws IOException {
        // Order matters: verifyResponse needs the connection from open, and readActions reads the
        // body only after the status check passed.
        transport.open(timeoutSeconds, productType, productVersion);

        transport.verifyResponse();

        return transport.readActions();
    }

    private void reportFailure(EventSink eventSink, String productType, String productVersion, Exception e) {

        RequestErrorEvent errorEvent = new RequestErrorEvent();
        errorEvent.setProductType(productType);
        errorEvent.setProductVersion(productVersion);
        errorEvent.setMessage(e.getMessage());

        eventSink.publish(errorEvent);
    }

    private RequestEvent createEvent(List actions, int timeoutSeconds, String productType, String productVersion) {
        RequestEvent event = new RequestEvent();
        event.setProductType(productType);
        event.setProductVersion(productVersion);
        event.setTimeout(timeoutSeconds);
        List actionIds = client.getActionIds(actions);
        event.setActionIds(actionIds);
        event.start();
        return event;
    }

    /**
     * A null cause gives false, so an ExecutionException with no cause is treated as a failed
     * request.
     */
    public boolean isInstance(Class clazz, Throwable t) {
        return clazz.isInstance(t);
    }
}

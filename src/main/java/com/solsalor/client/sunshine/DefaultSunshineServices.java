package com.solsalor.client.sunshine;

import android.os.Looper;

import com.solsalor.client.context.MessageDispatcher;
import com.solsalor.client.initialization.Initializer;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.shared.sunshine.event.EventId;

/**
 * Hands the events to the flow that was entered last, on the main thread: an event from another
 * thread (a timer's) is posted to the main thread, as the flows touch views.
 */
public class DefaultSunshineServices implements StateHandler, Initializer {

    private final MessageDispatcher mainThread;

    private Flow current;

    public DefaultSunshineServices(MessageDispatcher mainThread) {
        this.mainThread = mainThread;
    }

    @Override
    public void initialize() {
        reset();
    }

    @Override
    public synchronized void onStateEntered(Flow flow) {
        current = flow;
    }

    @Override
    public void onEvent(final EventId eventId, final Object... params) {
        final Flow flow;
        synchronized (this) {
            flow = current;
        }
        if (flow == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            flow.onEvent(eventId, params);
        } else {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    flow.onEvent(eventId, params);
                }
            });
        }
    }

    @Override
    public synchronized void reset() {
        current = null;
    }

    /** The current state of the current flow, or null. */
    @Override
    public synchronized Class getStateClass() {
        return current == null ? null : current.getState();
    }
}

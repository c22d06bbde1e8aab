/*
 * Binds one fixed event to clicks: each click, from whichever view the listener is set on, sends
 * that same event to the state handler.
 */
package com.solsalor.client.sunshine.ui.listener;

import android.view.View;

import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.shared.sunshine.event.EventId;

/** On a click, sends the event to the state handler. */
public class EventClickListener implements View.OnClickListener {

    private final StateHandler stateHandler;

    private final EventId event;

    public EventClickListener(StateHandler stateHandler, EventId event) {
        this.stateHandler = stateHandler;
        this.event = event;
    }

    @Override
    public void onClick(View v) {
        stateHandler.onEvent(event);
    }
}

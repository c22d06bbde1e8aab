/*
 * Declares the info module's flow: from OpenInfoScreenAction, both the module's CLOSE event and
 * the lifecycle BACK event map to InfoMenuNoopAction.
 */
package com.solsalor.plugin.burger.menu.info.flow;

import java.util.ArrayList;
import java.util.List;

import com.solsalor.client.sunshine.Transition;
import com.solsalor.client.sunshine.controller.AbstractErrorStateFlow;
import com.solsalor.client.sunshine.state.LifecycleEvent;
import com.solsalor.plugin.burger.menu.info.flow.event.InfoMenuEvent;

/**
 * Transitions for Burger Menu Info module
 */
public class InfoMenuTransitions extends AbstractErrorStateFlow {

    /**
     * Filled once in the constructor; getTransitions returns this same list, not a copy, so any
     * change a caller makes persists.
     */
    private final List<Transition> transitions = new ArrayList<Transition>();

    public InfoMenuTransitions() {
        transitions.add(new Transition(OpenInfoScreenAction.class, InfoMenuEvent.CLOSE, InfoMenuNoopAction.class));
        transitions.add(new Transition(OpenInfoScreenAction.class, LifecycleEvent.BACK, InfoMenuNoopAction.class));
    }

    @Override
    public List<Transition> getTransitions() {
        return transitions;
    }

}

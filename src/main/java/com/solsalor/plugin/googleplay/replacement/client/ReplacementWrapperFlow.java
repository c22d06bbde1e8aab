package com.solsalor.plugin.googleplay.replacement.client;

import com.solsalor.client.sunshine.Transition;
import com.solsalor.client.sunshine.controller.AbstractErrorStateFlow;
import com.solsalor.client.sunshine.state.WrappeeEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Last module of the startup: it starts the wrapped game activity and, when the game exits,
 * closes the wrapper.
 */
public class ReplacementWrapperFlow extends AbstractErrorStateFlow {

    /** Flow value naming the class of the game activity. */
    public static final String WRAPPEE_CLASS_KEY = "wrappeeClassName";

    private final List transitions = new ArrayList();

    public ReplacementWrapperFlow() {
        transitions.add(new Transition(GameStartStep.class, WrappeeEvent.GAME_EXIT, GameExitStep.class));
    }

    @Override
    public List getTransitions() {
        return transitions;
    }
}

/*
 * Declares the loading-screen flow as a fixed list of transitions built once in the constructor.
 * The gate handler leads either to the show handler or to exit. The show handler leads either to
 * terms and conditions or to exit. Terms and conditions leads back to the show handler, on
 * TERMS_EXIT or on a BACK lifecycle event. getTransitions returns that same list each time.
 */
package com.solsalor.sdk.loadingscreen.client.flow;

import com.solsalor.client.sunshine.Transition;
import com.solsalor.client.sunshine.state.LifecycleEvent;
import com.solsalor.client.sunshine.controller.AbstractErrorStateFlow;
import com.solsalor.sdk.loadingscreen.client.action.LoadingScreenAction;

import java.util.ArrayList;
import java.util.List;

public class LoadingScreenFlow extends AbstractErrorStateFlow {

    /**
     * Raw list of Transition entries, returned as is by getTransitions.
     */
    private final List transitions;

    public LoadingScreenFlow() {
        transitions = new ArrayList();

        // Each entry reads as current handler class, triggering action or event, then the handler
        // class to move to.
        transitions.add(new Transition(
                LoadingScreenGateHandler.class,
                LoadingScreenAction.SHOW_LOADING_SCREEN,
                LoadingScreenShowHandler.class));

        transitions.add(new Transition(
                LoadingScreenGateHandler.class,
                LoadingScreenAction.EXIT,
                ExitFlowHandler.class));

        transitions.add(new Transition(
                LoadingScreenShowHandler.class,
                LoadingScreenAction.SHOW_TERMS_AND_CONDITIONS,
                TermsAndConditionsHandler.class));

        transitions.add(new Transition(
                LoadingScreenShowHandler.class,
                LoadingScreenAction.EXIT,
                ExitFlowHandler.class));

        transitions.add(new Transition(
                TermsAndConditionsHandler.class,
                LoadingScreenAction.TERMS_EXIT,
                LoadingScreenShowHandler.class));

        // BACK goes to the same target as TERMS_EXIT, so both ways out of terms run the show
        // handler's run again.
        transitions.add(new Transition(
                TermsAndConditionsHandler.class,
                LifecycleEvent.BACK,
                LoadingScreenShowHandler.class));
    }

    @Override
    public List getTransitions() {
        return transitions;
    }

}

package com.solsalor.sdk.languageselect.flow;

import com.solsalor.client.sunshine.Transition;
import com.solsalor.client.sunshine.controller.AbstractErrorStateFlow;
import com.solsalor.client.sunshine.state.FlowTrigger;
import com.solsalor.client.sunshine.state.LifecycleEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The flow of module language-select: from the menu the selector always shows; at the start only
 * when the user has a choice to make (see LanguageStartStep). A chosen language is stored.
 */
public class LanguageSelectFlow extends AbstractErrorStateFlow {

    private final List transitions = new ArrayList();

    public LanguageSelectFlow() {
        transitions.add(new Transition(LanguageStartStep.class, FlowTrigger.START_FROM_UI, LanguageSelectorStep.class));
        transitions.add(new Transition(LanguageStartStep.class, LanguageSelectEvent.SHOW_SELECTOR, LanguageSelectorStep.class));
        transitions.add(new Transition(LanguageStartStep.class, LanguageSelectEvent.SKIP, LanguageChosenStep.class));
        transitions.add(new Transition(LanguageSelectorStep.class, LanguageSelectEvent.LANGUAGE_SELECTED, LanguageChosenStep.class));
        transitions.add(new Transition(LanguageSelectorStep.class, LifecycleEvent.BACK, LanguageChosenStep.class));
    }

    @Override
    public List getTransitions() {
        return transitions;
    }
}

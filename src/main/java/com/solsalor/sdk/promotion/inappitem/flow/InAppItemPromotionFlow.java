package com.solsalor.sdk.promotion.inappitem.flow;

import com.solsalor.client.sunshine.Transition;
import com.solsalor.client.sunshine.controller.AbstractErrorStateFlow;
import com.solsalor.client.sunshine.state.LifecycleEvent;
import com.solsalor.shared.sunshine.result.ButtonResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The flow of module inappitem-promotion: the gift dialog when the module config offers an item,
 * closed by its button or back.
 */
public class InAppItemPromotionFlow extends AbstractErrorStateFlow {

    private final List transitions = new ArrayList();

    public InAppItemPromotionFlow() {
        transitions.add(new Transition(GiftDialogStep.class, GiftDialogStep.NO_GIFT, GiftClosedStep.class));
        transitions.add(new Transition(GiftDialogStep.class, ButtonResult.OK, GiftClosedStep.class));
        transitions.add(new Transition(GiftDialogStep.class, LifecycleEvent.BACK, GiftClosedStep.class));
    }

    @Override
    public List getTransitions() {
        return transitions;
    }
}

/*
 * Builds the maintenance transition table, where each entry maps a source step class and an event
 * id string to the next step class.
 */
package com.solsalor.sdk.clientmaintenance.flow;

import java.util.ArrayList;

import com.solsalor.client.sunshine.Transition;
import com.solsalor.sdk.clientmaintenance.events.MaintenanceEvent;

class TransitionList extends ArrayList<Transition> {

    final MaintenanceFlow flow;

    TransitionList(MaintenanceFlow maintenanceFlow) {
        this.flow = maintenanceFlow;

        // These are the decision step's three outcomes: SKIP ends at NoOpAction, and the optional
        // and mandatory events open their screen flows.
        add(new Transition(
                MaintenanceDecisionStep.class,
                MaintenanceEvent.SKIP.getId(),
                NoOpAction.class));

        add(new Transition(
                MaintenanceDecisionStep.class,
                MaintenanceEvent.SHOW_OPTIONAL_SCREEN.getId(),
                OptionalScreenFlow.class));

        add(new Transition(
                MaintenanceDecisionStep.class,
                MaintenanceEvent.SHOW_MANDATORY_SCREEN.getId(),
                MandatoryScreenFlow.class));

        // Both screens raise the same OK event, so the source class decides the result. From the
        // optional screen it continues quietly; from the mandatory screen it exits the app.
        add(new Transition(
                OptionalScreenFlow.class,
                MaintenanceEvent.OK.getId(),
                NoOpAction.class));

        add(new Transition(
                MandatoryScreenFlow.class,
                MaintenanceEvent.OK.getId(),
                ExitAction.class));
    }
}

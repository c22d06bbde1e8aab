/*
 * Declares the SMS auth state machine as a table of transitions, each naming a source step class,
 * an event and the step class that runs next. StartStep picks the entry event from config.
 * SmsAuthScreen then leads to validation, terms, the retry limit or error handling, and validation
 * results lead to MsisdnValidatedStep, TerminalStep or ErrorFlow. ErrorFlow is also returned as
 * the error state class, and its ERROR event leads to LoggingErrorStep.
 */
package com.solsalor.sdk.smsauth.client.flow;

import static com.solsalor.sdk.smsauth.client.event.SmsAuthEvent.DIALOG_OK;
import static com.solsalor.sdk.smsauth.client.event.SmsAuthEvent.ERROR;
import static com.solsalor.sdk.smsauth.client.event.SmsAuthEvent.MSISDN_NOT_VALIDATED;
import static com.solsalor.sdk.smsauth.client.event.SmsAuthEvent.MSISDN_VALIDATED;
import static com.solsalor.sdk.smsauth.client.event.SmsAuthEvent.MSISDN_VALIDATION_NOT_REQUIRED;
import static com.solsalor.sdk.smsauth.client.event.SmsAuthEvent.MSISDN_VALIDATION_REQUESTED;
import static com.solsalor.sdk.smsauth.client.event.SmsAuthEvent.MSISDN_VALIDATION_REQUIRED;
import static com.solsalor.sdk.smsauth.client.event.SmsAuthEvent.PAGE_TIMEOUT;
import static com.solsalor.sdk.smsauth.client.event.SmsAuthEvent.PIN_ENTRY_RETRY_LIMIT_HIT;
import static com.solsalor.sdk.smsauth.client.event.SmsAuthEvent.SHOW_TERMS;
import static com.solsalor.sdk.smsauth.client.event.SmsAuthEvent.TERMS_EXIT;
import static com.solsalor.sdk.smsauth.client.event.SmsAuthEvent.USER_IS_BLOCKED;
import static com.solsalor.sdk.smsauth.client.event.SmsAuthEvent.WEB_VIEW_LOADING_ERROR;

import com.solsalor.client.sunshine.Transition;
import com.solsalor.client.sunshine.state.LifecycleEvent;
import com.solsalor.client.sunshine.controller.AbstractErrorStateFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * Main flow definition.
 */
public class SmsAuthFlow extends AbstractErrorStateFlow {

    /**
     * Filled once in the constructor. getTransitions returns this same list, so changes made to
     * the returned list change this instance's table.
     */
    private final List<Transition> transitions = new ArrayList<Transition>();

    public SmsAuthFlow() {
        // Entry branch, covering the three events StartStep can emit, so every outcome of
        // StartStep's resolveState has a target.
        transitions.add(new Transition(StartStep.class, MSISDN_VALIDATION_REQUIRED, SmsAuthScreen.class));
        transitions.add(new Transition(StartStep.class, MSISDN_VALIDATION_NOT_REQUIRED, NoOpErrorHandler.class));
        transitions.add(new Transition(StartStep.class, USER_IS_BLOCKED, NoOpFlow.class));


        transitions.add(new Transition(SmsAuthScreen.class, MSISDN_VALIDATION_REQUESTED, ValidMsisdnAvailabilityFlow.class));
        transitions.add(new Transition(SmsAuthScreen.class, SHOW_TERMS, TermsFlow.class));
        transitions.add(new Transition(SmsAuthScreen.class, PIN_ENTRY_RETRY_LIMIT_HIT, PinEntryLimitFlow.class));
        // SmsAuthScreen's onBack alias also fires ERROR, so it reaches LoggingErrorStep through
        // this entry.
        transitions.add(new Transition(SmsAuthScreen.class, ERROR, LoggingErrorStep.class));
        transitions.add(new Transition(SmsAuthScreen.class, LifecycleEvent.BACK, TerminalStep.class));
        transitions.add(new Transition(SmsAuthScreen.class, WEB_VIEW_LOADING_ERROR, ErrorDialogStep.class));
        transitions.add(new Transition(SmsAuthScreen.class, PAGE_TIMEOUT, TerminalStep.class));


        // Both exiting the terms and backing out of them return to SmsAuthScreen, so the terms
        // step never ends the flow.
        transitions.add(new Transition(TermsFlow.class, TERMS_EXIT, SmsAuthScreen.class));
        transitions.add(new Transition(TermsFlow.class, LifecycleEvent.BACK, SmsAuthScreen.class));

        transitions.add(new Transition(ErrorDialogStep.class, DIALOG_OK, TerminalStep.class));
        transitions.add(new Transition(ErrorDialogStep.class, LifecycleEvent.BACK, TerminalStep.class));

        // Outcomes of the validation request. Only MSISDN_VALIDATED goes on to
        // MsisdnValidatedStep, which sets the session flag that StartStep checks.
        transitions.add(new Transition(ValidMsisdnAvailabilityFlow.class, MSISDN_VALIDATED, MsisdnValidatedStep.class));
        transitions.add(new Transition(ValidMsisdnAvailabilityFlow.class, MSISDN_NOT_VALIDATED, TerminalStep.class));
        transitions.add(new Transition(ValidMsisdnAvailabilityFlow.class, ERROR, ErrorFlow.class));

        // ErrorFlow is also the flow's error state, so framework-level errors end up logged
        // through LoggingErrorStep.
        transitions.add(new Transition(ErrorFlow.class, ERROR, LoggingErrorStep.class));
    }

	@Override
	public List<Transition> getTransitions() {
		return transitions;
	}

    /**
     * Names ErrorFlow as this flow's error state. Its ERROR transition above then routes to
     * LoggingErrorStep.
     */
    @Override
    public Class getErrorStateClass() {
        return ErrorFlow.class;
    }
}

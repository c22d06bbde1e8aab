/*
 * Decides how the SMS auth flow begins: run reads the configured initial state, resolves it to one
 * event and fires that event on the state handler. For the start state it checks, in order, for an
 * MSISDN already validated this session, then the per-session try limit, then the lifetime try
 * limit. On a restarted flow it also dispatches a GetValidMsisdnAvailabilityAction and reads the
 * result back from the flow id.
 */
package com.solsalor.sdk.smsauth.client.flow;

import static com.solsalor.sdk.smsauth.client.event.SmsAuthEvent.MSISDN_VALIDATION_NOT_REQUIRED;
import static com.solsalor.sdk.smsauth.client.event.SmsAuthEvent.MSISDN_VALIDATION_REQUIRED;
import static com.solsalor.sdk.smsauth.client.event.SmsAuthEvent.USER_IS_BLOCKED;

import android.app.Activity;

import com.solsalor.client.http.HttpConfig;
import com.solsalor.client.logging.Logger2;
import com.solsalor.client.logging.LoggerFactory;
import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.flow.FlowHandler;
import com.solsalor.sdk.smsauth.client.config.SmsAuthConfig;
import com.solsalor.sdk.smsauth.client.event.SmsAuthEvent;
import com.solsalor.shared.DeviceDetails;
import com.solsalor.shared.flow.action.GetValidMsisdnAvailabilityAction;
import com.solsalor.util.LogTag;

public class StartStep implements FlowHandler {

    /**
     * Used only to dispatch the availability action in isValidMsisdnAvailable.
     */
    private HttpConfig actionExecutor;
    private Logger2 logger;

    public StartStep(HttpConfig initializer, LoggerFactory loggerFactory) {
        this.actionExecutor = initializer;
        this.logger = loggerFactory.createLogger(LogTag.SMS_AUTH.getTag(StartStep.class));
    }

    @Override
    public void run(Activity activity, FlowId flowId, ModuleConfig config, StateHandler stateHandler, Object... params) {
        SmsAuthEvent nextEvent = resolveState(getInitialState(config), flowId, config);
        stateHandler.onEvent(nextEvent);
    }

    private String getInitialState(ModuleConfig config) {
        return (String) config.getProperty("mt-pin-flow-initial-state");
    }

    /**
     * Maps the config string to an event. The skip state gives MSISDN_VALIDATION_NOT_REQUIRED, and
     * both the fail state and any unrecognised value give USER_IS_BLOCKED.
     */
    private SmsAuthEvent resolveState(String state, FlowId id, ModuleConfig config) {
        SmsAuthEvent event;
        switch (state) {
            case "smsauth-skip-flow":
                event = MSISDN_VALIDATION_NOT_REQUIRED;
                break;

            case "smsauth-fail-flow":
                event = USER_IS_BLOCKED;
                break;

            case "smsauth-start-flow":
                event = resolveStartState(id, config);
                break;

            default:
                event = USER_IS_BLOCKED;
        }

        return event;
    }

    /**
     * The order of checks matters: an already validated MSISDN wins even when the limits are used
     * up. Example: a start count of 2, retries-count 3, session limit 3 and lifetime limit 5 give
     * totalTries 5, so 2 < 3 passes but 5 >= 5 yields USER_IS_BLOCKED.
     */
    private SmsAuthEvent resolveStartState(FlowId id, ModuleConfig config) {
        boolean isMsisdnValidated = isMsisdnValidated(id);
        SmsAuthEvent event;

        int inSessionPinEntryCount = (Integer) id.get("smsauth-flow-start-count", 0);

        // The session count is added to the configured retries count, and the sum is compared with
        // the lifetime limit.
        int totalTries = inSessionPinEntryCount + SmsAuthConfig.readInt(config, "mt-pin-flow-retries-count");
        int maxLifetimeNumberOfTries = SmsAuthConfig.readInt(config, "mt-pin-flow-limit-in-total");
        int maxSessionNumberOfTries = SmsAuthConfig.readInt(config, "mt-pin-flow-limit-in-session");

        if (isMsisdnValidated) {
            logger.info("Msisdn was already validated in this session, skipping flow");
            event = MSISDN_VALIDATION_NOT_REQUIRED;

        } else if (inSessionPinEntryCount >= maxSessionNumberOfTries) {
            logger.info("Session pin entry try limit exceeded, canceling purchase");
            event = USER_IS_BLOCKED;

        } else if (totalTries >= maxLifetimeNumberOfTries) {
            logger.info("Total (lifetime) pin entry try limit exceeded, canceling purchase");
            event = USER_IS_BLOCKED;

        } else {
            event = MSISDN_VALIDATION_REQUIRED;
        }
        return event;
    }

    /**
     * On a first run (count 0) without the flag, this returns false and dispatches no action. Only
     * a restarted flow asks whether a valid MSISDN is available.
     */
    private boolean isMsisdnValidated(FlowId id) {
        boolean isMsisdnVerifiedInThisSession = (Boolean) id.get("msisdnValidatedInThisSession", false);
        int inSessionPinEntryCount = (Integer) id.get("smsauth-flow-start-count", 0);

        if (isMsisdnVerifiedInThisSession) {
            return true;
        } else if (inSessionPinEntryCount > 0) { //restarted flow
            return isValidMsisdnAvailable(id);
        }
        return false;
    }

    /**
     * The result is read from the flow id after the dispatch and defaults to false when the key is
     * absent. A DeviceDetails thrown by the dispatch is logged and also counts as not available.
     */
    private boolean isValidMsisdnAvailable(FlowId id) {
        GetValidMsisdnAvailabilityAction msisdnAvailabilityAction = new GetValidMsisdnAvailabilityAction();
        boolean isMsisdnAvailable;
        try {
            actionExecutor.dispatch(msisdnAvailabilityAction);
            isMsisdnAvailable = (Boolean) id.get("is-valid-msisdn-available", false);

        } catch (DeviceDetails e) {
            logger.error("Failed to execute GetValidMsisdnAvailabilityAction", e);
            isMsisdnAvailable = false;
        }
        return isMsisdnAvailable;
    }
}

/*
 * Lists the events the SMS auth flow sends to its state handler, each carrying the string id that
 * getId returns.
 */
package com.solsalor.sdk.smsauth.client.event;

import com.solsalor.shared.sunshine.event.EventId;

public enum SmsAuthEvent implements EventId {
    /**
     * Ids do not always mirror the constant names. PIN_ENTRY_RETRY_LIMIT_HIT maps to
     * "pinEntryRetryLimitReached", ERROR to "smsAuthError", and DIALOG_OK to
     * "okInfoDialogOkEvent".
     */
    MSISDN_VALIDATION_REQUIRED("msisdnValidationRequired"), MSISDN_VALIDATION_NOT_REQUIRED("msisdnValidationNotRequired"), MSISDN_VALIDATED(
            "msisdnValidated"), USER_IS_BLOCKED("userIsBlocked"), MSISDN_NOT_VALIDATED("msisdnNotValidated"), MSISDN_VALIDATION_REQUESTED(
            "msisdnValidationRequested"), PIN_ENTRY_RETRY_LIMIT_HIT("pinEntryRetryLimitReached"), PIN_ENTRY_RETRY_LIMIT_NOT_REACHED(
            "pinEntryRetryLimitNotReached"), PAGE_TIMEOUT("pageTimeout"), ERROR("smsAuthError"), SHOW_TERMS("showTermsScreen"), TERMS_EXIT(
            "termsExit"), WEB_VIEW_LOADING_ERROR("webViewLoadingErrorEvent"), DIALOG_OK("okInfoDialogOkEvent");

    private final String eventId;

    SmsAuthEvent(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Looks up by constant name, such as "PAGE_TIMEOUT", not by event id.
     */
    public static SmsAuthEvent fromName(String name) {
        return Enum.valueOf(SmsAuthEvent.class, name);
    }

    public static SmsAuthEvent[] all() {
        return values().clone();
    }

    @Override
    public String getId() {
        return eventId;
    }
}

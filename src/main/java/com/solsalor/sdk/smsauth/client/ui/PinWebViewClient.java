/*
 * Watches page loads in the SMS auth web view and turns them into flow events. Each finished page
 * is checked in order. A confirmation load on the last allowed attempt raises
 * PIN_ENTRY_RETRY_LIMIT_HIT, a load of the validation URL raises MSISDN_VALIDATION_REQUESTED, and
 * a load of the redirect URL disables the terms button and starts the page timer. Both events
 * first set the screen's pageLoaded flag, which PageTimerTask checks before raising PAGE_TIMEOUT.
 */
package com.solsalor.sdk.smsauth.client.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.sdk.smsauth.client.config.PinEntryLimits;
import com.solsalor.sdk.smsauth.client.event.SmsAuthEvent;

class PinWebViewClient extends WebViewClient {
    private final SmsAuthScreen screen;
    private final PinEntryLimits limits;
    private final StateHandler eventDispatcher;
    private final String validationUrl;
    private final int timeoutMs;
    private final String redirectUrl;

    PinWebViewClient(SmsAuthScreen smsAuthScreen, PinEntryLimits limits, StateHandler eventDispatcher, String validationUrl,
            int timeoutMs, String redirectUrl) {
        this.screen = smsAuthScreen;
        this.limits = limits;
        this.eventDispatcher = eventDispatcher;
        this.validationUrl = validationUrl;
        this.timeoutMs = timeoutMs;
        this.redirectUrl = redirectUrl;
    }

    private boolean isRedirect(String url) {
        return url.startsWith(redirectUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the web view load each URL itself, so every navigation reaches
        // onPageFinished.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        screen.log.debug("PageFinished: {}", url);
        // The limit check runs first and counts an attempt on each confirmation load. A URL that
        // also starts with the validation URL therefore raises only the limit event on the last
        // attempt.
        if (limits.checkAndRecordAttempt(url)) {
            screen.pageLoaded.set(true);
            eventDispatcher.onEvent(SmsAuthEvent.PIN_ENTRY_RETRY_LIMIT_HIT);
        } else if (url.startsWith(validationUrl)) {
            screen.pageLoaded.set(true);
            eventDispatcher.onEvent(SmsAuthEvent.MSISDN_VALIDATION_REQUESTED);
        } else if (isRedirect(url)) {
            screen.termsButton.setEnabled(false);
            // start the page timeout count-down if it is not running yet
            if (!screen.hasPageTimer()) {
                screen.startPageTimer(timeoutMs, eventDispatcher);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        screen.log.debug("Received error from server, code = {}, desc = {}", errorCode, description);
        // Any load error raises WEB_VIEW_LOADING_ERROR right away. pageLoaded is left unchanged,
        // so a page timer that is already running can still raise PAGE_TIMEOUT later.
        eventDispatcher.onEvent(SmsAuthEvent.WEB_VIEW_LOADING_ERROR);
    }
}

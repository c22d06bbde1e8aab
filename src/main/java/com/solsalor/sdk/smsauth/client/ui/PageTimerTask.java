/*
 * Runs a one-shot timeout check for the SMS auth page. When the timer fires, it raises
 * PAGE_TIMEOUT unless the screen's pageLoaded flag is already set, then cancels the timer that ran
 * it.
 */
package com.solsalor.sdk.smsauth.client.ui;

import java.util.Timer;
import java.util.TimerTask;

import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.sdk.smsauth.client.event.SmsAuthEvent;

class PageTimerTask extends TimerTask {
    private final SmsAuthScreen smsAuthScreen;
    private final StateHandler eventDispatcher;
    private final Timer timer;

    PageTimerTask(SmsAuthScreen screen, StateHandler eventDispatcher, Timer timer) {
        this.smsAuthScreen = screen;
        this.eventDispatcher = eventDispatcher;
        this.timer = timer;
    }

    @Override
    public void run() {
        smsAuthScreen.log.debug("TimerEvent triggered");
        if (!smsAuthScreen.pageLoaded.get()) {
            smsAuthScreen.log.debug("PageTimeOut");
            eventDispatcher.onEvent(SmsAuthEvent.PAGE_TIMEOUT);
        }
        // Cancelling the Timer drops any other scheduled tasks and ends its thread after this run.
        // The timer cannot be reused, whether or not the event was sent.
        timer.cancel();
    }
}

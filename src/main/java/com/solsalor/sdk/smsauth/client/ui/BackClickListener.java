/*
 * Click listener that turns any tap on its view into a BACK lifecycle event on the state handler,
 * so the flow decides where to go next.
 */
package com.solsalor.sdk.smsauth.client.ui;

import android.view.View;

import com.solsalor.client.sunshine.state.LifecycleEvent;
import com.solsalor.client.sunshine.state.StateHandler;

/**
 * Listener for the "Back" button.
 */
class BackClickListener implements View.OnClickListener {

    final StateHandler navigator;

    final OkInfoDialogScreen dimens;

    BackClickListener(OkInfoDialogScreen dimens, StateHandler navigator) {
        this.dimens = dimens;
        this.navigator = navigator;
    }

    @Override
    public void onClick(View view) {
        navigator.onEvent(LifecycleEvent.BACK);
    }
}

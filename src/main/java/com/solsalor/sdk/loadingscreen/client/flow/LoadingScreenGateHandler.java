/*
 * First step of the loading-screen flow: it reads the loading-screen-enabled property and raises
 * SHOW_LOADING_SCREEN or EXIT on the state handler.
 */
package com.solsalor.sdk.loadingscreen.client.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.flow.FlowHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.sdk.loadingscreen.client.action.LoadingScreenAction;

public class LoadingScreenGateHandler implements FlowHandler {

    @Override
    public void run(Activity activity, FlowId flowId, ModuleConfig moduleConfig, StateHandler stateHandler, Object... args) {
        String galaxyPickerActive = (String) moduleConfig.getProperty("loading-screen-enabled");
        // Only a non-null value that parses as true, ignoring case, shows the screen; a missing
        // value or text such as "yes" or "1" leads to EXIT.
        if (galaxyPickerActive != null && Boolean.parseBoolean(galaxyPickerActive)) {
            stateHandler.onEvent(LoadingScreenAction.SHOW_LOADING_SCREEN);
        } else {
            stateHandler.onEvent(LoadingScreenAction.EXIT);
        }
    }

}

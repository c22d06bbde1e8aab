/*
 * Shows the terms-and-conditions screen and marks loading as stopped by storing timerRunning as
 * false in the FlowId shared with the show handler and the presenter. An onResume alias raises
 * TERMS_EXIT, which LoadingScreenFlow maps back to the show handler.
 */
package com.solsalor.sdk.loadingscreen.client.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.flow.FlowAlias;
import com.solsalor.client.sunshine.flow.FlowHandler;
import com.solsalor.client.sunshine.module.ClientModuleService;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.ui.Screen;
import com.solsalor.client.sunshine.ui.Navigator;
import com.solsalor.client.sunshine.ui.SlideDirection;
import com.solsalor.sdk.loadingscreen.client.action.LoadingScreenAction;
import com.solsalor.sdk.loadingscreen.client.screen.ScreenType;

public class TermsAndConditionsHandler implements FlowHandler {

    private final Navigator navigator;
    private final ClientModuleService screens;

    /**
     * Instantiates a TermsAndConditionsHandler object.
     *
     * @param navigator     the ui navigator object
     * @param screens       the screens object
     */
    public TermsAndConditionsHandler(Navigator navigator, ClientModuleService screens) {
        this.navigator = navigator;
        this.screens = screens;
    }

    @Override
    public void run(Activity activity, FlowId flowId, ModuleConfig moduleConfig, StateHandler stateHandler, Object... args) {
        // Stored before navigating, so that when the flow comes back, the show handler and the
        // presenter read false and call finish instead of running the countdown again.
        flowId.put("timerRunning", false);
        Screen loadingScreenView = screens.getScreen(ScreenType.TERMS_AND_CONDITIONS_SCREEN);
        navigator.navigate(loadingScreenView, SlideDirection.SLIDE_IN_FROM_LEFT, stateHandler, moduleConfig, activity);
    }
    
    @FlowAlias(names = {"onResume"})
    public void onResumeExit(Activity activity, FlowId flowId, ModuleConfig moduleConfig, StateHandler stateHandler, Object... args) {
        stateHandler.onEvent(LoadingScreenAction.TERMS_EXIT);
    }

}

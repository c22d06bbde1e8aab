/*
 * Shows the loading screen, reads the loading-time property as whole seconds, and starts a
 * LoadingTimer on a new thread that drives a LoadingScreenPresenter. The timerRunning entry in the
 * FlowId is shared with the terms handler and the presenter, and it decides whether run starts the
 * countdown or goes straight to the finished state. Methods with FlowAlias names forward lifecycle
 * aliases to the presenter's pause, resume and finish.
 */
package com.solsalor.sdk.loadingscreen.client.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.flow.FlowAlias;
import com.solsalor.client.sunshine.flow.FlowHandler;
import com.solsalor.client.sunshine.module.ClientModuleService;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.ui.Navigator;
import com.solsalor.client.sunshine.ui.SlideDirection;
import com.solsalor.sdk.loadingscreen.client.action.LoadingScreenAction;
import com.solsalor.sdk.loadingscreen.client.progress.LoadingScreenPresenter;
import com.solsalor.sdk.loadingscreen.client.progress.LoadingTimer;
import com.solsalor.sdk.loadingscreen.client.progress.ProgressListener;
import com.solsalor.sdk.loadingscreen.client.screen.LoadingScreenBuilder;
import com.solsalor.sdk.loadingscreen.client.screen.ScreenType;

public class LoadingScreenShowHandler implements FlowHandler {

    private final Navigator navigator;
    private final ClientModuleService screens;
    /**
     * Built once, on the first run that gets past the loading-time check, and kept for the
     * handler's lifetime; later runs reuse it.
     */
    private ProgressListener presenter;
    private LoadingScreenBuilder loadingScreenView;

    /**
     * Instantiates a new LoadingScreenShowHandler object.
     *
     * @param navigator     the ui navigator object
     * @param screens       the screens object
     */
    public LoadingScreenShowHandler(Navigator navigator, ClientModuleService screens) {
        loadingScreenView = null;
        this.navigator = navigator;
        this.screens = screens;
    }

    @Override
    public void run(Activity activity, FlowId flowId, ModuleConfig moduleConfig, StateHandler stateHandler, Object... args) {
        loadingScreenView = (LoadingScreenBuilder) screens.getScreen(ScreenType.LOADING_SCREEN);
        navigator.navigate(loadingScreenView, SlideDirection.SLIDE_IN_FROM_LEFT, stateHandler, moduleConfig, activity);

        String loadingTime = (String) moduleConfig.getProperty("loading-time");
        int timeoutSeconds;
        try {
            // A missing value and a non-numeric one such as "abc" both raise EXIT before any
            // presenter exists; the screen has already been navigated to at that point.
            if (loadingTime == null) {
                throw new NumberFormatException("loading-time not configured properly.");
            }
            timeoutSeconds = Integer.parseInt(loadingTime);
        } catch (NumberFormatException e) {
            stateHandler.onEvent(LoadingScreenAction.EXIT);
            return;
        }

        LoadingTimer timer = null;
        // A timer is only made with a new presenter, so later runs, such as a return from terms,
        // never start a second timer thread.
        if (presenter == null) {
            presenter = new LoadingScreenPresenter(timeoutSeconds, stateHandler, flowId, moduleConfig.getSkin(), loadingScreenView);
            timer = new LoadingTimer(presenter);
        }

        // The flag defaults to true when absent; after the terms handler stores false, run calls
        // finish, which fills the bar and enables the button.
        boolean running = (Boolean) flowId.get("timerRunning", Boolean.valueOf(true));
            if (running) {
                if(timer != null) {
                    new Thread(timer).start();
                }
            } else {
                presenter.finish();
            }
    }
    
    @FlowAlias(names = {"onResume", "onOrientationChanged"})
    public void onResumeLoading(Activity activity, FlowId flowId, ModuleConfig moduleConfig, StateHandler stateHandler, Object... args) {
        presenter.resume();
    }
    
    @FlowAlias(names = {"onPause"})
    public void onPauseLoading(Activity activity, FlowId flowId, ModuleConfig moduleConfig, StateHandler stateHandler, Object... args) {
        presenter.pause();
    }
    
    @FlowAlias(names = {"pauseFlow", "showTermsAndConditions"})
    public void stopLoading(Activity activity, FlowId flowId, ModuleConfig moduleConfig, StateHandler stateHandler, Object... args) {
        presenter.finish();
    }
    
}

package com.solsalor.sdk.loadingscreen.client.action;

import com.solsalor.shared.sunshine.event.EventId;

public enum LoadingScreenAction implements EventId {

    //Loading Screen Action
    //Shows a dialog containing a preloader
    SHOW_LOADING_SCREEN("showLoadingScreen"),

    //Shows the terms and conditions in a dialog
    //Launched by clicking on the terms and conditions button
    SHOW_TERMS_AND_CONDITIONS("showTermsAndConditions"),

    //Returns to the loading screen
    //Launched by clicking on the back button on the terms and conditions screen
    TERMS_EXIT("termsExit"),

    //Exit command for the loading screen
    //Launched by clicking on the finish button on the loading screen
    EXIT("exit");

    private LoadingScreenAction(String key) {
        this.key = key;
    }

    @Override
    public String getId() {
        return key;
    }

    /**
     * Looks up by constant name such as "EXIT", not by the id "exit". An unknown name throws
     * IllegalArgumentException and a null name throws NullPointerException.
     */
    public static LoadingScreenAction fromName(String name) {
        return Enum.valueOf(LoadingScreenAction.class, name);
    }

    public static LoadingScreenAction[] getAll() {
        // Callers get their own array, so changing it cannot affect the enum constants.
        return LoadingScreenAction.values().clone();
    }

    private final String key;
}

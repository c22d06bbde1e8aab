/*
 * Shows an OK-only info dialog with the skin's SMS auth error text. SmsAuthFlow sends
 * WEB_VIEW_LOADING_ERROR from SmsAuthScreen here, and DIALOG_OK or BACK from this step lead on to
 * TerminalStep.
 */
package com.solsalor.sdk.smsauth.client.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.module.ClientModuleService;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.flow.FlowHandler;
import com.solsalor.client.sunshine.ui.Screen;
import com.solsalor.client.sunshine.ui.Navigator;
import com.solsalor.sdk.smsauth.client.ui.OkInfoDialogScreenId;

public class ErrorDialogStep implements FlowHandler {

    private final ClientModuleService moduleService;
    private final Navigator screenNavigator;

    public ErrorDialogStep(ClientModuleService moduleService, Navigator screenNavigator) {
        this.moduleService = moduleService;
        this.screenNavigator = screenNavigator;
    }
    
    @Override
    public void run(Activity activity, FlowId flowId, ModuleConfig config, StateHandler stateHandler, Object... payload) {
        // The message comes from the module config's skin rather than from the payload, so any
        // params passed to run are ignored.
        String dialogMessage = config.getSkin().getText("smsAuthErrorDialogText");
        Screen alertScreen = moduleService.getScreen(OkInfoDialogScreenId.OK_INFO_DIALOG_SCREEN);
        // The skin text is passed to the dialog screen as its navigation payload.
        screenNavigator.navigate(alertScreen, stateHandler, config, activity, dialogMessage);
    }
}

package com.solsalor.plugin.burger.menu.info.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.action.ScreenAction;
import com.solsalor.client.sunshine.module.ClientModuleService;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.ui.Navigator;
import com.solsalor.client.sunshine.ui.ScreenFactory;
import com.solsalor.client.sunshine.ui.Transition;
import com.solsalor.plugin.burger.menu.info.UserInfo;
import com.solsalor.plugin.burger.menu.info.ui.InfoScreenId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.SharedConstants;
import com.solsalor.shared.settings.SettingsRegistry;
import com.solsalor.shared.settings.value.StringSetting;
import com.solsalor.util.StringUtil;

public class OpenInfoScreenAction implements ScreenAction {

    /*
     * FIELDS
     */
    private final ClientModuleService module;
    private final Navigator navigator;
    /**
     * Read once in the constructor, so a later change to the setting is not seen by this action.
     */
    private final String consumerId;

    /*
     * CONSTRUCTION
     */
    public OpenInfoScreenAction(ClientModuleService module, Navigator navigator, SettingsRegistry settingsRegistry) {
        this.module = module;
        this.navigator = navigator;
        // The consumer id comes from the settings registry when the action is built, not when it
        // runs.
        this.consumerId = settingsRegistry.get(SharedConstants.CONSUMER_ID, StringSetting.INSTANCE).getValue();
    }

    @Override
    public void execute(Activity activity, FlowId moduleFlowId, ModuleConfig config,
                                           StateHandler hub, Object... params) {
        String clientVersion = ProductVersion.CURRENT.toVersionString();
        String csEmail = config.getSkin().getString("contactEmail");
        // A blank or missing skin contact email falls back to a fixed address, so the email row is
        // never left empty.
        if (StringUtil.isBlank(csEmail)) {
            csEmail = "cs@support.example";
        }

        UserInfo userInfo = new UserInfo(consumerId, clientVersion, csEmail);

        ScreenFactory infoScreen = module.getScreen(InfoScreenId.INFO_SCREEN_IDENTIFIER);
        // UserInfo must be the argument that reaches InfoMenuView.createView as params[0], because
        // that method casts it without checking.
        navigator.show(infoScreen, Transition.SLIDE_IN_FROM_BOTTOM, hub, config, activity, userInfo);
    }

}

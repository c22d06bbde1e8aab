/*
 * Opens the info screen. It gathers the consumer id, the current product version and the support
 * email into a UserInfo. It then asks the navigator to show the InfoScreen, sliding in from the
 * bottom, and passes that UserInfo as the trailing argument that InfoMenuView reads back as
 * params[0].
 */
package com.solsalor.plugin.burger.menu.info.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.flow.FlowHandler;
import com.solsalor.client.sunshine.module.ClientModuleService;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.ui.Navigator;
import com.solsalor.client.sunshine.ui.Screen;
import com.solsalor.client.sunshine.ui.SlideDirection;
import com.solsalor.plugin.burger.menu.info.UserInfo;
import com.solsalor.plugin.burger.menu.info.ui.InfoScreenId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.SharedConstants;
import com.solsalor.shared.memory.Memory;
import com.solsalor.shared.memory.values.StringSetting;
import com.solsalor.util.StringUtil;

public class OpenInfoScreenAction implements FlowHandler {

    /*
     * FIELDS
     */
    private final ClientModuleService module;
    private final Navigator navigator;
    private final String consumerId;

    /*
     * CONSTRUCTION
     */
    public OpenInfoScreenAction(ClientModuleService module, Navigator navigator, Memory settingsRegistry) {
        this.module = module;
        this.navigator = navigator;
        // Read once at construction, falling back to StringSetting.DEFAULT when the setting is
        // absent, so this instance does not see later changes to the stored id.
        this.consumerId = settingsRegistry.getOrDefault(SharedConstants.CONSUMER_ID, StringSetting.DEFAULT).getValue();
    }

    @Override
    public void run(Activity activity, FlowId moduleFlowId, ModuleConfig config,
                                           StateHandler hub, Object... params) {
        String clientVersion = ProductVersion.CURRENT.toVersionString();
        String csEmail = config.getSkin().getText("contactEmail");
        // When StringUtil.isBlank reports the skin's contactEmail text blank, a fixed fallback
        // address is used instead, so the email row always has a value.
        if (StringUtil.isBlank(csEmail)) {
            csEmail = "cs@support.example";
        }

        UserInfo userInfo = new UserInfo(consumerId, clientVersion, csEmail);

        Screen infoScreen = module.getScreen(InfoScreenId.INFO_SCREEN_IDENTIFIER);
        navigator.navigate(infoScreen, SlideDirection.SLIDE_IN_FROM_BOTTOM, hub, config, activity, userInfo);
    }

}

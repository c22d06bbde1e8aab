package com.solsalor.sdk.promotion.inappitem.ui;

import android.app.Activity;
import android.view.View;

import com.solsalor.client.settings.Settings2;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.ui.DialogBuilder;
import com.solsalor.client.sunshine.ui.FlowDefinition;
import com.solsalor.client.sunshine.ui.ScreenFactory;
import com.solsalor.client.sunshine.ui.listener.ButtonClickListener;
import com.solsalor.shared.sunshine.result.ButtonResult;
import com.solsalor.shared.sunshine.ui.Skin;

/**
 * Gift dialog built with the plain DialogBuilder, without the Sunshine config that
 * FreeGiftDialogScreen applies, and registered under CUSTOMIZED_FREE_GIFT.
 */
public class CustomizedFreeGiftDialogScreen implements ScreenFactory {
    @Override
    public View createView(Activity activity, ModuleConfig moduleConfig, StateHandler stateHandler, Settings2 settings,
            Object... parameters) {
        Skin skin = moduleConfig.getSkin();

        // Extra parameters are ignored. The itemDescription property must be a String or the cast
        // fails, and the only button sends ButtonResult.OK to the state handler.
        return DialogBuilder.create(activity, skin, settings).addHeader()
                .setDescription((String) moduleConfig.getProperty("itemDescription")).addSpacer()
                .setMessage(skin.getString("itemGiftingMsg"))
                .addDivider()
                .addButton(
                        skin.getString("itemGiftingCmd"),
                        new ButtonClickListener(stateHandler, ButtonResult.OK)).build();
    }

    @Override
    public FlowDefinition getFlowDefinition() {
        return InAppItemPromotionScreen.CUSTOMIZED_FREE_GIFT;
    }
}

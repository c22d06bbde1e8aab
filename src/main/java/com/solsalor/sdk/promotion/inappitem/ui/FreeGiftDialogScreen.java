package com.solsalor.sdk.promotion.inappitem.ui;

import android.app.Activity;
import android.view.View;

import com.solsalor.client.context.AppContext;
import com.solsalor.client.settings.Settings2;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.ui.ExtendedDialogBuilder;
import com.solsalor.client.sunshine.ui.FlowDefinition;
import com.solsalor.client.sunshine.ui.ScreenFactory;
import com.solsalor.client.sunshine.ui.listener.ButtonClickListener;
import com.solsalor.shared.sunshine.result.ButtonResult;
import com.solsalor.shared.sunshine.ui.Skin;

/**
 * Same layout as CustomizedFreeGiftDialogScreen, but built with ExtendedDialogBuilder and the
 * app-wide Sunshine config, and registered under FREE_GIFT.
 */
public class FreeGiftDialogScreen implements ScreenFactory {
    @Override
    public View createView(Activity activity, ModuleConfig moduleConfig, StateHandler stateHandler, Settings2 settings,
            Object... parameters) {
        Skin skin = moduleConfig.getSkin();

        // Extra parameters are ignored. itemDescription must be a String property, and the single
        // button reports ButtonResult.OK to the state handler.
        return ExtendedDialogBuilder.create(activity, skin, settings).addHeader()
                .setConfig(AppContext.getInstance().getSunshineConfig())
                .setDescription((String) moduleConfig.getProperty("itemDescription")).addSpacer()
                .setMessage(skin.getString("itemGiftingMsg")).addDivider()
                .addButton(skin.getString("itemGiftingCmd"), new ButtonClickListener(stateHandler, ButtonResult.OK)).build();
    }

    @Override
    public FlowDefinition getFlowDefinition() {
        return InAppItemPromotionScreen.FREE_GIFT;
    }
}

/*
 * Builds the same gift dialog as CustomizedFreeGiftDialogScreen. The header, item description,
 * gifting message and OK button are built the same way, but here the app-wide Sunshine config is
 * applied. getIdentifier returns the FREE_GIFT entry.
 */
package com.solsalor.sdk.promotion.inappitem.ui;

import android.app.Activity;
import android.view.View;

import com.solsalor.client.context.ClientContext;
import com.solsalor.client.settings.Settings;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.ui.DialogLayoutBuilder;
import com.solsalor.client.sunshine.ui.FlowDefinition;
import com.solsalor.client.sunshine.ui.Screen;
import com.solsalor.client.sunshine.ui.listener.EventClickListener;
import com.solsalor.shared.sunshine.result.ButtonResult;
import com.solsalor.shared.sunshine.ui.Skin;

/**
 * Same layout as CustomizedFreeGiftDialogScreen, but built with DialogLayoutBuilder and the
 * app-wide Sunshine config, and registered under FREE_GIFT.
 */
public class FreeGiftDialogScreen implements Screen {
    @Override
    public View createView(Activity activity, ModuleConfig moduleConfig, StateHandler stateHandler, Settings settings,
            Object... parameters) {
        Skin skin = moduleConfig.getSkin();

        // setConfig takes the Sunshine config from the ClientContext singleton and sets it on the
        // builder right after withHeader, before the texts, divider and button are added. This one
        // call is the only difference from CustomizedFreeGiftDialogScreen's chain.
        return DialogLayoutBuilder.create(activity, skin, settings).withHeader()
                .setConfig(ClientContext.getInstance().getSunshineConfig())
                .addText((String) moduleConfig.getProperty("itemDescription")).addSpacer()
                .addText(skin.getText("itemGiftingMsg")).addDivider()
                .addButton(skin.getText("itemGiftingCmd"), new EventClickListener(stateHandler, ButtonResult.OK)).build();
    }

    @Override
    public FlowDefinition getIdentifier() {
        return InAppItemPromotionScreen.FREE_GIFT;
    }
}

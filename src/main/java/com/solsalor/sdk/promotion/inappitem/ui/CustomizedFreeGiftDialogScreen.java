/*
 * Builds the in-app item gift dialog: a header, the item description read from the module config,
 * a gifting message from the skin, and a single button whose click sends ButtonResult.OK to the
 * flow's state handler. getIdentifier ties this view to the CUSTOMIZED_FREE_GIFT entry of
 * InAppItemPromotionScreen.
 */
package com.solsalor.sdk.promotion.inappitem.ui;

import android.app.Activity;
import android.view.View;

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
 * Gift dialog built with the plain DialogLayoutBuilder, without the Sunshine config that
 * FreeGiftDialogScreen applies, and registered under CUSTOMIZED_FREE_GIFT.
 */
public class CustomizedFreeGiftDialogScreen implements Screen {
    @Override
    public View createView(Activity activity, ModuleConfig moduleConfig, StateHandler stateHandler, Settings settings,
            Object... parameters) {
        Skin skin = moduleConfig.getSkin();

        // The itemDescription property is cast to String, so a value of another type throws
        // ClassCastException here. The parameters varargs are never read, so the text comes only
        // from the config and the skin.
        return DialogLayoutBuilder.create(activity, skin, settings).withHeader()
                .addText((String) moduleConfig.getProperty("itemDescription")).addSpacer()
                .addText(skin.getText("itemGiftingMsg"))
                .addDivider()
                .addButton(
                        skin.getText("itemGiftingCmd"),
                        new EventClickListener(stateHandler, ButtonResult.OK)).build();
    }

    @Override
    public FlowDefinition getIdentifier() {
        return InAppItemPromotionScreen.CUSTOMIZED_FREE_GIFT;
    }
}

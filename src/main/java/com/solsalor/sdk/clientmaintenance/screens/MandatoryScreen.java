/*
 * Builds the mandatory maintenance dialog: a header, a logo, the skin's update body text, a spacer
 * and a single button whose click sends MaintenanceEvent.OK to the state handler.
 */
package com.solsalor.sdk.clientmaintenance.screens;

import android.app.Activity;
import android.view.View;

import com.solsalor.client.settings.Settings;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.ui.DialogLayoutBuilder;
import com.solsalor.client.sunshine.ui.FlowDefinition;
import com.solsalor.client.sunshine.ui.Screen;
import com.solsalor.client.sunshine.ui.listener.EventClickListener;
import com.solsalor.sdk.clientmaintenance.events.MaintenanceEvent;
import com.solsalor.shared.sunshine.ui.Skin;

public class MandatoryScreen implements Screen {
    @Override
    public FlowDefinition getIdentifier() {
        // This is the same ScreenType that MandatoryScreenFlow.createFlow returns.
        return ScreenType.MANDATORY_MAINTENANCE_SCREEN;
    }

    @Override
    public View createView(Activity activity, ModuleConfig config, StateHandler handler, Settings settings, Object... args) {
        final Skin skin = config.getSkin();
        DialogLayoutBuilder builder = DialogLayoutBuilder.create(activity, skin, settings);

        // Texts come from the skin under updateBodyText and updateOkButton, not the optional
        // screen's keys. The lone button's OK maps to ExitAction, so confirming closes the app.
        return builder.withHeader().addLogo()
                .addText(skin.getText("updateBodyText")).addSpacer()
                .addButton(skin.getText("updateOkButton"), new EventClickListener(handler, MaintenanceEvent.OK))
                .build();
    }
}

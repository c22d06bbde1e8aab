package com.solsalor.sdk.clientmaintenance.screens;

import android.app.Activity;
import android.view.View;

import com.solsalor.client.settings.Settings2;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.ui.ExtendedDialogBuilder;
import com.solsalor.client.sunshine.ui.FlowDefinition;
import com.solsalor.client.sunshine.ui.ScreenBuilder;
import com.solsalor.client.sunshine.ui.listener.EventClickListener;
import com.solsalor.sdk.clientmaintenance.events.MaintenanceEvent;
import com.solsalor.shared.sunshine.ui.Skin;

/**
 * Shown when maintenance is enabled without lock-out. OK maps to NoOpAction, so the user carries
 * on.
 */
public class OptionalScreen implements ScreenBuilder {
    @Override
    public FlowDefinition getFlow() {
        return ScreenType.OPTIONAL_MAINTENANCE_SCREEN;
    }

    @Override
    public View build(Activity activity, ModuleConfig config, StateHandler handler, Settings2 settings, Object... args) {
        final Skin skin = config.getSkin();
        ExtendedDialogBuilder builder = ExtendedDialogBuilder.create(activity, skin, settings);

        // Uses the "bodyText" and "okButton" skin keys, which are separate from the mandatory
        // screen's update keys.
        return builder.addHeader().addLogo()
                .addText(skin.getText("bodyText")).addSpacer()
                .addButton(skin.getText("okButton"), new EventClickListener(handler, MaintenanceEvent.OK))
                .build();
    }
}

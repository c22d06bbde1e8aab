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
 * Lock-out dialog. Its only button raises OK, which TransitionList maps to ExitAction, so pressing
 * it ends the process.
 */
public class MandatoryScreen implements ScreenBuilder {
    @Override
    public FlowDefinition getFlow() {
        return ScreenType.MANDATORY_MAINTENANCE_SCREEN;
    }

    @Override
    public View build(Activity activity, ModuleConfig config, StateHandler handler, Settings2 settings, Object... args) {
        final Skin skin = config.getSkin();
        ExtendedDialogBuilder builder = ExtendedDialogBuilder.create(activity, skin, settings);

        // Uses the "updateBodyText" and "updateOkButton" skin keys. The optional screen uses
        // different keys, so the skin needs both sets.
        return builder.addHeader().addLogo()
                .addText(skin.getText("updateBodyText")).addSpacer()
                .addButton(skin.getText("updateOkButton"), new EventClickListener(handler, MaintenanceEvent.OK))
                .build();
    }
}

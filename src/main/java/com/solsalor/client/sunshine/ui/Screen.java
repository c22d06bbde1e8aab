package com.solsalor.client.sunshine.ui;

import android.app.Activity;
import android.view.View;

import com.solsalor.client.settings.Settings;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;

/** A screen of a module; the navigator shows the view it builds. */
public interface Screen {

    View createView(Activity activity, ModuleConfig config, StateHandler stateHandler, Settings settings, Object... params);

    FlowDefinition getIdentifier();
}

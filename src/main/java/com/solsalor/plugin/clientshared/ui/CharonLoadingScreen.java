/*
 * Builds a full-screen loading view: a frame filled with the skin's body background colour and an
 * indeterminate progress bar centred in it. The frame covers the activity and takes its touches
 * while it is shown.
 */
package com.solsalor.plugin.clientshared.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.solsalor.client.settings.Settings;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.ui.FlowDefinition;
import com.solsalor.client.sunshine.ui.Screen;

/** A full screen in the skin's body colour with a spinning progress indicator in the middle. */
public class CharonLoadingScreen implements Screen {

    @Override
    public View createView(Activity activity, ModuleConfig config, StateHandler stateHandler, Settings settings,
            Object... params) {
        FrameLayout screen = new FrameLayout(activity);
        screen.setBackgroundColor(config.getSkin().getColor("colorBodyBackground"));
        // Clickable, so touches stop here and never reach the views beneath while loading.
        screen.setClickable(true);
        ProgressBar progress = new ProgressBar(activity);
        progress.setIndeterminate(true);
        // Both sides use scaleWidth, so the spinner stays square.
        screen.addView(progress, new FrameLayout.LayoutParams(settings.scaleWidth(15f), settings.scaleWidth(15f),
                Gravity.CENTER));
        return screen;
    }

    @Override
    public FlowDefinition getIdentifier() {
        // Found under module "client-shared" with screen id "charonLoadingScreen".
        return ClientSharedScreenId.CHARON_LOADING_SCREEN;
    }
}

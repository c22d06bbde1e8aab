/*
 * Builds a progress dialog from a horizontal row holding a spinner and, optionally, a message. The
 * row is the only content of a DialogLayoutBuilder dialog, so the dialog has no header or footer,
 * just a centred box over a dimmed screen.
 */
package com.solsalor.plugin.clientshared.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsalor.client.settings.Settings;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.ui.DialogLayoutBuilder;
import com.solsalor.client.sunshine.ui.FlowDefinition;
import com.solsalor.client.sunshine.ui.Screen;

/** A dialog with a progress indicator and, when given as the first parameter, a message. */
public class ProgressDialogScreen implements Screen {

    @Override
    public View createView(Activity activity, ModuleConfig config, StateHandler stateHandler, Settings settings,
            Object... params) {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // No bottom padding here; the body section adds its own padding around the row.
        row.setPadding(settings.scaleWidth(5f), settings.scaleHeight(2f), settings.scaleWidth(5f), 0);
        row.addView(new ProgressBar(activity));
        // Empty params or a null first value show the spinner alone; any other value is shown
        // through String.valueOf, so an Integer 42 reads "42".
        if (params.length > 0 && params[0] != null) {
            TextView message = new TextView(activity);
            message.setText(String.valueOf(params[0]));
            message.setTextColor(config.getSkin().getColor("colorBodyText"));
            message.setPadding(settings.scaleWidth(5f), 0, 0, 0);
            row.addView(message);
        }
        // content goes to the body here, as neither withHeader nor withFooter was called.
        return DialogLayoutBuilder.create(activity, config.getSkin(), settings).withLayout().withStyle().content(row).build();
    }

    @Override
    public FlowDefinition getIdentifier() {
        return ClientSharedScreenId.PROGRESS_DIALOG;
    }
}

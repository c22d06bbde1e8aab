/*
 * Shows an information dialog in the SMS auth flow: a header, a message, and one button that hands
 * control to a BackClickListener. The message is the first screen parameter when one is passed;
 * otherwise it is the skin's error dialog text. createView builds the dialog with
 * DialogLayoutBuilder and the app-wide Sunshine config. It passes the button from buildOkButton to
 * the builder as custom content, with centering layout params.
 */
package com.solsalor.sdk.smsauth.client.ui;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solsalor.client.context.ClientContext;
import com.solsalor.client.settings.Settings;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.ui.DialogLayoutBuilder;
import com.solsalor.client.sunshine.ui.FlowDefinition;
import com.solsalor.client.sunshine.ui.Screen;
import com.solsalor.shared.sunshine.ui.Skin;

public class OkInfoDialogScreen implements Screen {

    /**
     * Wraps the button in a full-width vertical container with 10dp of top padding. The button
     * keeps its wrap-content size, gets a further 5dp top margin, and is centered horizontally
     * inside the container. Its text, text color and background color come from the skin's
     * secondary-button and error-dialog keys.
     */
    private View buildOkButton(Activity activity, StateHandler stateHandler, Settings settings, Skin skin) {
        int buttonTextColor = skin.getColor("colorSecondaryButtonText");
        int buttonBackgroundColor = skin.getColor("colorSecondaryButtonBackground");
        String buttonText = skin.getText("smsAuthErrorDialogButtonText");

        LinearLayout.LayoutParams groupContainerLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout groupContainerLayout = new LinearLayout(activity);
        groupContainerLayout.setOrientation(LinearLayout.VERTICAL);
        groupContainerLayout.setLayoutParams(groupContainerLayoutParams);
        groupContainerLayout.setPadding(0, settings.dpToPx(10.0f), 0, 0);

        LinearLayout.LayoutParams buttonLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonLayoutParams.setMargins(0, settings.dpToPx(5.0f), 0, 0);

        // All eight radii are 0.5dp, one x and one y for each of the four corners, so the corners
        // are barely rounded. With null inset and inner radii, the shape is filled solid with the
        // background color set below.
        ShapeDrawable buttonBordersDrawable =
                new ShapeDrawable(new RoundRectShape(new float[] {settings.dpToPxFloat(0.5f), settings.dpToPxFloat(0.5f),
                        settings.dpToPxFloat(0.5f), settings.dpToPxFloat(0.5f), settings.dpToPxFloat(0.5f), settings.dpToPxFloat(0.5f),
                        settings.dpToPxFloat(0.5f), settings.dpToPxFloat(0.5f)}, null, null));
        buttonBordersDrawable.getPaint().setColor(buttonBackgroundColor);

        Button button = new Button(activity);
        button.setText(buttonText);
        button.setTextColor(buttonTextColor);
        button.setBackgroundDrawable(buttonBordersDrawable);
        button.setLayoutParams(buttonLayoutParams);
        // Clicks go to a BackClickListener that gets this screen and the state handler. The gift
        // dialogs instead use an EventClickListener carrying a ButtonResult.
        button.setOnClickListener(new BackClickListener(this, stateHandler));
        groupContainerLayout.addView(button);
        return groupContainerLayout;
    }

    @Override
    public View createView(Activity activity, ModuleConfig moduleConfig, StateHandler stateHandler, Settings settings,
            Object... parameters) {

        Skin skin = moduleConfig.getSkin();
        String defaultMessage = skin.getText("smsAuthErrorDialogText");
        // Only parameters[0] is used, and it is cast to String. A non-String first parameter
        // throws ClassCastException, and a null first element is passed on as the message.
        String message = (parameters == null || parameters.length == 0) ? defaultMessage : (String) parameters[0];

        LinearLayout.LayoutParams okButtonContainerLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These params apply to the container returned by buildOkButton when it is added as
        // content. CENTER centers it both horizontally and vertically within its slot.
        okButtonContainerLayoutParams.gravity = Gravity.CENTER;

        // Here setConfig comes after the header and spacer, while FreeGiftDialogScreen calls it
        // right after withHeader. The divider is added before withContent, so it sits between the
        // header part and the message and button.
        return DialogLayoutBuilder.create(activity, skin, settings).withHeader().addSpacer()
                .setConfig(ClientContext.getInstance().getSunshineConfig())
                .addDivider()
                .withContent()
                .addText(message)
                .content(buildOkButton(activity, stateHandler, settings, skin),
                        okButtonContainerLayoutParams).build();
    }

    @Override
    public FlowDefinition getIdentifier() {
        return OkInfoDialogScreenId.OK_INFO_DIALOG_SCREEN;
    }
}

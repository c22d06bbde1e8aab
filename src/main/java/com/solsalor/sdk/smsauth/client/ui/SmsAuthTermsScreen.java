/*
 * Builds the terms and conditions dialog: a header with the skin's title and a divider, then
 * padded content holding the terms text and one button. The text comes from the skin, and links
 * inside it are made clickable so they can be opened from the dialog. The button sends TERMS_EXIT
 * through the state handler, leaving navigation to the flow.
 */
package com.solsalor.sdk.smsauth.client.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalor.client.settings.Settings;
import com.solsalor.client.o.ButtonBuilder;
import com.solsalor.client.o.TextViewBuilder;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.ui.DialogLayoutBuilder;
import com.solsalor.client.sunshine.ui.FlowDefinition;
import com.solsalor.client.sunshine.ui.Screen;
import com.solsalor.sdk.smsauth.client.event.SmsAuthEvent;
import com.solsalor.shared.sunshine.ui.Skin;

public class SmsAuthTermsScreen implements Screen {

    /**
     * Lays out the terms text above the exit button with five scaled units of padding, using body
     * text colour and size 15 for the text.
     */
    private View createTermsContent(Activity activity, Skin skin, Settings dimens,
                                    StateHandler stateHandler) {

        int textColor = skin.getColor("colorBodyText");
        String termsAndConditionsText = skin.getText("smsAuthTermsAndConditionsText");

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(layoutParams);
        layout.setPadding(dimens.scaleWidth(5.0f),
                dimens.scaleHeight(5.0f),
                dimens.scaleWidth(5.0f),
                dimens.scaleHeight(5.0f));

        TextViewBuilder text = TextViewBuilder.create(activity);
        text.setText(termsAndConditionsText);
        text.setTextColor(textColor);
        text.setTextSize(15.0f);
        // Makes links inside the terms text respond to taps instead of showing as plain text.
        text.setLinksClickable();
        TextView layOut = text.build();

        // Sends TERMS_EXIT rather than BACK, so the flow can treat leaving the terms differently
        // from cancelling.
        Button cencelButton = ButtonBuilder.create(activity, stateHandler, skin)
                .setText("smsAuthTermsAndConditionsButtonText")
                .setTextColor("colorSecondaryButtonText")
                .setBackgroundColor("colorSecondaryButtonBackground")
                .setCommand(SmsAuthEvent.TERMS_EXIT)
                .build();


        layout.addView(layOut);
        layout.addView(cencelButton);

        return layout;
    }

    @Override
    public View createView(Activity activity, ModuleConfig moduleConfig, StateHandler stateHandler, Settings dimens, Object... screenData) {

        Skin skin = moduleConfig.getSkin();

        DialogLayoutBuilder dialogLayoutBuilder = DialogLayoutBuilder.create(
                activity, skin, dimens)
                .withHeader()
                .title(skin.getText("smsAuthTermsAndConditionsTitle"))
                .addDivider()
                .withContent()
                .content(createTermsContent(activity, skin, dimens, stateHandler));

        return dialogLayoutBuilder.build();
    }

    @Override
    public FlowDefinition getIdentifier() {
        // Lets the flow match this screen to its SMS_AUTH_TERMS state.
        return SmsAuthScreenId.SMS_AUTH_TERMS;
    }

}

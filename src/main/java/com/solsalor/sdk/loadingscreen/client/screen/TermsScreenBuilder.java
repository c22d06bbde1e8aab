/*
 * Builds the terms and conditions dialog for the screen flow. createView uses DialogLayoutBuilder
 * to make a header titled with the skin's termsScreenTitle text and adds the view returned by
 * createTermsContent. That view stacks the skin's terms text, rendered through MarkupTranslator
 * with clickable links, above a back button bound to the TERMS_EXIT command. No state is kept
 * between calls, so every createView builds new views.
 */
package com.solsalor.sdk.loadingscreen.client.screen;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalor.client.settings.Settings;
import com.solsalor.client.o.ButtonBuilder;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.ui.DialogLayoutBuilder;
import com.solsalor.client.sunshine.ui.FlowDefinition;
import com.solsalor.client.sunshine.ui.Screen;
import com.solsalor.client.views.markup.MarkupTranslator;
import com.solsalor.client.views.markup.TranslatingTextBuilderFactory;
import com.solsalor.sdk.loadingscreen.client.action.LoadingScreenAction;
import com.solsalor.shared.sunshine.ui.Skin;

public class TermsScreenBuilder implements Screen{

    /**
     * Text and colors are read from the skin given by createView, so changing those skin entries
     * changes the screen without touching this code.
     */
    private View createTermsContent(Activity activity, Skin skin, Settings settings, StateHandler stateHandler){
        String termsText;
        int mainColor = skin.getColor("colorBodyText");
        termsText = skin.getText("termsScreenText");

        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout parent = new LinearLayout(activity);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setLayoutParams(layout);
        // Padding is scaleWidth(5) on the left and right and scaleHeight(5) on the top and bottom,
        // so it follows each screen axis separately.
        parent.setPadding(settings.scaleWidth(5),settings.scaleHeight(5),settings.scaleWidth(5),settings.scaleHeight(5));


        // The MarkupTranslator turns markup in the terms text into styled text with links, which
        // are clickable and drawn in the skin's link color; the text is capped at three lines.
        TextView text = TranslatingTextBuilderFactory.create(activity, new MarkupTranslator())
                .setText(termsText)
                .setTextColor(mainColor)
                .setTextSize(15)
                .setLinksClickable()
                .setMaxLines(3)
                .setLinkTextColor(skin.getColor("loadingScreenLinkColor"))
                .build();
        // Unlike the loading screen's rounded buttons, this one takes a plain background color
        // from the skin, and pressing it sends TERMS_EXIT.
        Button backButton = ButtonBuilder.create(activity, stateHandler, skin)
                .setText("loadingScreenTermsBackButtonText")
                .setTextColor("colorSecondaryButtonText")
                .setBackgroundColor("colorSecondaryButtonBackground")
                .setTextSize(18)
                .setCommand(LoadingScreenAction.TERMS_EXIT)
                .setPadding(settings.scaleWidth(2), settings.scaleWidth(1), settings.scaleWidth(2), settings.scaleWidth(1))
                .build();
        parent.addView(text);
        parent.addView(backButton);

        return parent;
    }
    /**
     * The dialog is rebuilt from the module config's skin on every call, and the header shows the
     * skin's termsScreenTitle text as its title.
     */
    @Override
    public View createView(Activity activity, ModuleConfig config, StateHandler stateHandler, Settings settings, Object... args) {
        Skin skin = config.getSkin();
        return DialogLayoutBuilder.create(activity, skin, settings)
                .withHeader()
                .title(skin.getText("termsScreenTitle"))
                .withContent()
                .withFooter()
                .content(createTermsContent(activity, skin, settings, stateHandler))
                .build();
    }

    @Override
    public FlowDefinition getIdentifier() {
        // Pairs this builder with the termsAndConditionsScreen id in the client-loadingscreen
        // module.
        return ScreenType.TERMS_AND_CONDITIONS_SCREEN;
    }
}

/*
 * Builds the selector dialog from the skin's title text and the language codes handed over by
 * LanguageSelectorStep. Each button reports its own code with LANGUAGE_SELECTED, the argument
 * LanguageChosenStep stores.
 */
package com.solsalor.sdk.languageselect.ui;

import android.app.Activity;
import android.view.View;

import com.solsalor.client.settings.Settings;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.ui.DialogLayoutBuilder;
import com.solsalor.client.sunshine.ui.FlowDefinition;
import com.solsalor.client.sunshine.ui.Screen;
import com.solsalor.sdk.languageselect.flow.LanguageSelectEvent;
import com.solsalor.shared.sunshine.ui.Skin;

import java.util.Locale;

/** The language selector: one button per language code (params[0]), each named in its own language. */
public class SelectorScreen implements Screen {

    @Override
    public View createView(Activity activity, ModuleConfig config, final StateHandler stateHandler, Settings settings,
            Object... params) {
        Skin skin = config.getSkin();
        DialogLayoutBuilder dialog = DialogLayoutBuilder.create(activity, skin, settings).withHeader()
                .title(skin.getText("languageModuleName")).withContent();
        // params[0] must be a String[]; the buttons follow the array's order.
        for (final String language : (String[]) params[0]) {
            Locale locale = new Locale(language);
            // A locale named in itself: for code fr the label is the French name written in
            // French.
            dialog.addButton(locale.getDisplayLanguage(locale), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // language is final for each loop pass, so each listener keeps its own code.
                    stateHandler.onEvent(LanguageSelectEvent.LANGUAGE_SELECTED, language);
                }
            });
        }
        return dialog.build();
    }

    @Override
    public FlowDefinition getIdentifier() {
        return LanguageSelectScreen.SELECTOR;
    }
}

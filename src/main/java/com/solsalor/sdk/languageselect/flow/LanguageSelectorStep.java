/*
 * Builds the language list from the module config and opens the selector screen with it, falling
 * back to the device language when the config names none. languages is shared with
 * LanguageStartStep, which uses its length to decide whether to show the selector.
 */
package com.solsalor.sdk.languageselect.flow;

import android.app.Activity;

import com.solsalor.client.context.ClientContext;
import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.flow.AbstractFlowHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.ui.FlowDefinition;
import com.solsalor.sdk.languageselect.ui.LanguageSelectScreen;

import java.util.Locale;

/** Shows the selector with the languages of the module config, or the device's language alone. */
public class LanguageSelectorStep extends AbstractFlowHandler {

    /** The language codes of "languagesAvailable". */
    static String[] languages(ModuleConfig config) {
        String languages = (String) config.getProperty("languagesAvailable");
        // Splits on commas with any whitespace around them, so "en , fr,de" gives en, fr and de.
        return languages == null ? new String[0] : languages.split("\\s*,\\s*");
    }

    @Override
    protected FlowDefinition createFlow() {
        return LanguageSelectScreen.SELECTOR;
    }

    @Override
    public void run(Activity act, FlowId id, ModuleConfig cfg, StateHandler cb, Object... args) {
        String[] languages = languages(cfg);
        if (languages.length == 0) {
            languages = new String[] {Locale.getDefault().getLanguage()};
        }
        // The cast keeps the array one argument, so SelectorScreen finds it whole in params[0]
        // instead of spread as varargs.
        ClientContext.getInstance().getNavigator().navigate(ClientContext.getInstance().getModuleService().getScreen(createFlow()),
                cb, cfg, act, (Object) languages);
    }
}

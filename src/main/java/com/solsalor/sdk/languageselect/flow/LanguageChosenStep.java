/*
 * Ends the language-select flow and, when a language came with the event, records it together with
 * the device language current at that moment.
 */
package com.solsalor.sdk.languageselect.flow;

import android.app.Activity;

import com.solsalor.client.context.ClientContext;
import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.constants.Keys;
import com.solsalor.client.sunshine.flow.FlowHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.store.KeyValueStore;

import java.util.Locale;

/** The module ends here; a language chosen (the event's parameter) is stored with the device's language of that moment. */
public class LanguageChosenStep implements FlowHandler {

    @Override
    public void run(Activity activity, FlowId flowId, ModuleConfig config, StateHandler stateHandler, Object... args) {
        // An event without arguments, such as the SKIP sent by LanguageStartStep, stores nothing.
        // Saving the device language lets LanguageStartStep ask again after a change: a choice of
        // fr made under en stops counting once the device language is de.
        if (args.length > 0) {
            KeyValueStore settings = ClientContext.getInstance().getSettingsStore();
            settings.set(Keys.languageSelectCategory, Keys.userLangKey, args[0]);
            settings.set(Keys.languageSelectCategory, Keys.lastLocaleLangKey, Locale.getDefault().getLanguage());
        }
    }
}

package com.solsalor.sdk.languageselect.flow;

import android.app.Activity;

import com.solsalor.client.context.ClientContext;
import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.constants.Keys;
import com.solsalor.client.sunshine.flow.FlowAlias;
import com.solsalor.client.sunshine.flow.FlowHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;

import java.util.Locale;

/**
 * Waits for the way the module was started. At the start of the app the selector shows when the
 * module config offers more than one language ("languagesAvailable", comma separated) and the user
 * has chosen none yet, or chose under another device language than the current one.
 */
public class LanguageStartStep implements FlowHandler {

    @Override
    public void run(Activity activity, FlowId flowId, ModuleConfig config, StateHandler stateHandler, Object... args) {
    }

    @FlowAlias(names = "autoStart")
    public void autoStart(Activity activity, FlowId flowId, ModuleConfig config, StateHandler stateHandler, Object... args) {
        Object user = ClientContext.getInstance().getSettingsStore().get(Keys.languageSelectCategory, String.class, Keys.userLangKey);
        Object locale = ClientContext.getInstance().getSettingsStore().get(Keys.languageSelectCategory, String.class, Keys.lastLocaleLangKey);
        boolean choice = LanguageSelectorStep.languages(config).length > 1;
        boolean chosen = user != null && Locale.getDefault().getLanguage().equals(locale);
        stateHandler.onEvent(choice && !chosen ? LanguageSelectEvent.SHOW_SELECTOR : LanguageSelectEvent.SKIP);
    }
}

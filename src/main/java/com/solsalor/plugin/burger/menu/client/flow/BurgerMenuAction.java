/*
 * Builds the burger menu's rows and navigates to the burger-menu screen. run reads two module
 * names from the skin and creates a language-select row, which is added only if it reports itself
 * enabled. It then always adds an info row. Next it fetches the screen registered under
 * BURGER_MENU_IDENTIFIER and hands the row list to the navigator as its last argument. The slide
 * direction comes from a flag in the flow id, which is read and then cleared.
 */
package com.solsalor.plugin.burger.menu.client.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.controller.FlowManager;
import com.solsalor.client.sunshine.flow.FlowHandler;
import com.solsalor.client.sunshine.module.ClientModuleService;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.ui.Navigator;
import com.solsalor.client.sunshine.ui.SlideDirection;
import com.solsalor.client.sunshine.ui.Screen;
import com.solsalor.client.sunshine.ui.row.RowItem;
import com.solsalor.plugin.burger.menu.client.screen.BurgerMenuScreenType;
import com.solsalor.plugin.burger.menu.info.InfoMenuItem;
import com.solsalor.shared.sunshine.ui.Skin;

import java.util.ArrayList;
import java.util.List;

public class BurgerMenuAction implements FlowHandler {
    
    private final ClientModuleService moduleProvider;
    private final Navigator navigator;
    private final FlowManager dataStore;

    public BurgerMenuAction(ClientModuleService moduleProvider, Navigator navigator, FlowManager dataStore) {
        this.moduleProvider = moduleProvider;
        this.navigator = navigator;
        this.dataStore = dataStore;
    }

    @Override
    public void run(Activity activity, FlowId flowId, ModuleConfig moduleConfig, StateHandler stateHandler, Object... additionalParams) {
        Skin skin = moduleConfig.getSkin();

        String infoModuleName = skin.getText("infoModuleName");
        String languageModuleName = skin.getText("languageModuleName");

        // select items to show
        List menuItems = new ArrayList();
        
        // The menu holds one or two rows: the language row only when isEnabled is true, followed
        // in every case by the info row.
        RowItem languageSelect = new LanguageSelectItem(dataStore, stateHandler, flowId, skin, languageModuleName);
        if (languageSelect.isEnabled()) {
          menuItems.add(languageSelect);
        }
        
        menuItems.add(new InfoMenuItem(dataStore, stateHandler, skin, infoModuleName));

        Screen factory = moduleProvider.getScreen(BurgerMenuScreenType.BURGER_MENU_IDENTIFIER);
        SlideDirection slideDirection = resolveSlideDirection(flowId);
        // BurgerMenuViewFactory casts its first extra parameter to a List of rows, so the row list
        // is passed as the trailing argument here.
        navigator.navigate(factory, slideDirection, stateHandler, moduleConfig, activity, menuItems);
    }
    
    /**
     * The flag defaults to false when it is absent. True gives a slide in from the left, false a
     * slide in from the bottom. Resetting it after the read means that a later opening slides from
     * the bottom unless the flag is set again first.
     */
    private SlideDirection resolveSlideDirection(FlowId flowId) {
      Boolean isFromPlayWall = (Boolean)flowId.get("burgerMenuFromPaymentWall", false);
      SlideDirection direction = isFromPlayWall ? SlideDirection.SLIDE_IN_FROM_LEFT : SlideDirection.SLIDE_IN_FROM_BOTTOM;
      flowId.put("burgerMenuFromPaymentWall", false);
      return direction;
    }
    
}

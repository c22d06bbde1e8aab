/*
 * Creates the burger-menu view as a dialog layout built from the skin and settings and filled with
 * the given rows in the default list item style. getIdentifier returns BURGER_MENU_IDENTIFIER, the
 * same key BurgerMenuAction uses to fetch this screen from the module service.
 */
package com.solsalor.plugin.burger.menu.client.screen;

import android.app.Activity;
import android.view.View;

import com.solsalor.client.settings.Settings;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.ui.DialogLayoutBuilder;
import com.solsalor.client.sunshine.ui.FlowDefinition;
import com.solsalor.client.sunshine.ui.ListItemStyle;
import com.solsalor.client.sunshine.ui.Screen;

import java.util.List;

public class BurgerMenuViewFactory implements Screen {
  @Override
  public View createView(Activity activity, ModuleConfig moduleConfig, StateHandler stateHandler, Settings settings, Object... params) {
    // The rows are expected as the first extra parameter. Calling with no extra parameters throws
    // ArrayIndexOutOfBoundsException, and a non-List first parameter throws ClassCastException.
    List items = (List)params[0];
    return DialogLayoutBuilder.create(activity, moduleConfig.getSkin(), settings).withLayout().withStyle().withContent().withItems(items, ListItemStyle.getDefault()).build(); 
  }

  @Override
  public FlowDefinition getIdentifier() {
    return BurgerMenuScreenType.BURGER_MENU_IDENTIFIER;
  }
}

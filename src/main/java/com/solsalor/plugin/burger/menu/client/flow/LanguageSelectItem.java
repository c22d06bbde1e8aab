/*
 * A menu row whose action is a RowAction named "language-select", built from the flow manager and
 * state handler. Its display model is built once in the constructor from the skin's language icon,
 * the given name and a null third field, and getDetails returns that model. Equality and hash code
 * depend only on this model, so rows with equal models compare equal whatever their flow id or
 * action.
 */
package com.solsalor.plugin.burger.menu.client.flow;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.controller.FlowManager;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.ui.action.RowAction;
import com.solsalor.client.sunshine.ui.row.RowItem;
import com.solsalor.client.sunshine.ui.list.RowModel;
import com.solsalor.shared.sunshine.ui.Skin;

final class LanguageSelectItem extends RowItem {
    private final RowModel languageItem;

    LanguageSelectItem(FlowManager dataStore, StateHandler stateHandler, FlowId flowId, Skin skin, String menuItemName) {
        super(flowId, new RowAction(dataStore, stateHandler, "language-select"));
        languageItem = new RowModel(skin.getImage("charonLanguageMenuItemIcon"), menuItemName, null);
    }

    @Override
    public RowModel getDetails() {
        return languageItem;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LanguageSelectItem that = (LanguageSelectItem) o;

        // This is true when both models are null or when this model equals the other's. A null
        // model on only one side gives false.
        return !(languageItem != null
            ? !languageItem.equals(that.languageItem)
            : that.languageItem != null);
    }

    @Override
    public int hashCode() {
        return languageItem != null ? languageItem.hashCode() : 0;
    }
}

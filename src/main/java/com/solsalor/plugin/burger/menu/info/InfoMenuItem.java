/*
 * Supplies one menu row for the info module. The row's icon and label are built once at
 * construction from the skin and the given display name. Selecting the row yields a RowAction that
 * targets the info-screen-module flow, which is the same module id InfoScreenId reports. Equality
 * and hashing rely only on that row model, so two items with equal details count as equal even
 * when their flow manager or session differ.
 */
package com.solsalor.plugin.burger.menu.info;

import com.solsalor.client.sunshine.controller.FlowManager;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.ui.menu.MenuItem;
import com.solsalor.client.sunshine.ui.action.RowAction;
import com.solsalor.client.sunshine.ui.list.RowModel;
import com.solsalor.shared.sunshine.ui.Skin;

public class InfoMenuItem implements MenuItem {

    /*
     * FIELDS
     */
    private final FlowManager module;
    private final StateHandler session;
    private final RowModel details;

    /*
     * CLASS CREATION
     */
    public InfoMenuItem(FlowManager module, StateHandler session, Skin skin, String moduleDisplayName) {
        this.module = module;
        this.session = session;
        this.details = new RowModel(skin.getImage("charonInfoMenuItemIcon"), moduleDisplayName, null);
    }

    @Override
    public boolean isEnabled() {
        // Always enabled; no state is checked.
        return true;
    }

    @Override
    public RowModel getDetails() {
        return details;
    }

    @Override
    public RowAction createScreenItem() {
        return new RowAction(module, session, "info-screen-module");
    }

    @Override
    public boolean equals(Object obj) {
        boolean result;
        if (this == obj) {
            result = true;
        } else if (obj == null || getClass() != obj.getClass()) {
            result = false;
        } else {
            InfoMenuItem infoModuleInfo = (InfoMenuItem) obj;
            result = details.equals(infoModuleInfo.details);
        }

        return result;
    }

    @Override
    public int hashCode() {
        return details.hashCode();
    }

    @Override
    public String toString() {
        return "InfoMenuItem{" +
                "details=" + details +
                '}';
    }
}

package com.solsalor.client.sunshine.ui.menu;

import com.solsalor.client.sunshine.ui.action.RowAction;
import com.solsalor.client.sunshine.ui.list.RowModel;

/** An entry of the burger menu. */
public interface MenuItem {

    boolean isEnabled();

    RowModel getDetails();

    /** What a click on the entry does. */
    RowAction createScreenItem();
}

package com.solsalor.client.sunshine.ui.menu;

import android.view.View;

/** What a menu button does when clicked. */
public interface MenuService extends View.OnClickListener {
}

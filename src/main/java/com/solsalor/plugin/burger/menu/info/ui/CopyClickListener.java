/*
 * Handles taps on the info screen's copy button. Each click hands the text given at construction
 * and the consumer id to the clipboard manager. It then shows a short toast with the skin's
 * copied-text message.
 */
package com.solsalor.plugin.burger.menu.info.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.solsalor.client.compat.api.clipboard.ClipboardManager;
import com.solsalor.plugin.burger.menu.info.InfoMenuKeys;
import com.solsalor.plugin.burger.menu.info.UserInfo;
import com.solsalor.shared.sunshine.ui.Skin;

class CopyClickListener implements View.OnClickListener {

    final InfoMenuView owner;
    final ClipboardManager clipboard;
    final String textToCopy;
    final UserInfo userInfo;
    final Activity activity;
    final Skin skin;

    CopyClickListener(InfoMenuView owner, ClipboardManager clipboard, String textToCopy,
                      UserInfo userInfo, Activity activity, Skin skin) {
        this.owner = owner;
        this.clipboard = clipboard;
        this.textToCopy = textToCopy;
        this.userInfo = userInfo;
        this.activity = activity;
        this.skin = skin;
    }

    @Override
    public void onClick(View v) {
        // InfoMenuView passes the skin's user-ID label text as textToCopy, and the consumer id
        // goes in as the second argument.
        clipboard.copyToClipboard(textToCopy, userInfo.getConsumerId());
        Toast.makeText(activity, skin.getText(InfoMenuKeys.COPIED_TEXT), Toast.LENGTH_SHORT).show();
    }
}

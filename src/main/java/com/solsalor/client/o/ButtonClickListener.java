package com.solsalor.client.o;

import android.view.View;

/** Sends the button's command with its arguments to the state handler. */
class ButtonClickListener implements View.OnClickListener {

    final ButtonBuilder owner;

    ButtonClickListener(ButtonBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.owner.onEvent(owner.command, owner.arguments.toArray());
    }
}

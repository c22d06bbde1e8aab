/*
 * Builds Android Buttons through a fluent builder: create takes the Context, StateHandler and
 * Skin, each setter records a setting and returns the builder, and build turns the settings into a
 * Button. Text and color setters take Skin keys and resolve them when the setter is called, not at
 * build time. build hands the builder itself to a ButtonClickListener; owner, command and
 * arguments are package-visible fields.
 */
package com.solsalor.client.o;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.ui.arguments.ArgumentList;
import com.solsalor.client.sunshine.ui.arguments.EventArguments;
import com.solsalor.shared.sunshine.event.EventId;
import com.solsalor.shared.sunshine.ui.Skin;

/**
 UI Tool class to streamline the creation of Button instances.

 */
public class ButtonBuilder {

    final StateHandler owner;
    private final Skin skin;
    private final Context context;

    private String text;
    private int textColor;
    private int backgroundColor;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /**
     * Used when setTextSize is never called; Button.setTextSize(float) reads the value in scaled
     * pixels.
     */
    private float textSize = 18;
    /**
     * null leaves only the plain background color from backgroundColor.
     */
    private Drawable background = null;
    /**
     * -1 marks gravity as unset, so build keeps the Button's default gravity.
     */
    private int gravity = -1;

    /**
     * Stays null until setCommand is called.
     */
    EventId command;
    ArgumentList arguments;

    private ButtonBuilder(Context context, StateHandler owner, Skin skin) {
        this.context = context;
        this.owner = owner;
        this.skin = skin;
    }

    public static ButtonBuilder create(Context context, StateHandler stateHandler, Skin skin) {
        return new ButtonBuilder(context, stateHandler, skin);
    }

    public Button build(){
        // Every button fills its parent's width, wraps its height and is centered when placed in a
        // RelativeLayout.
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        final Button button= new Button(context);
        button.setLayoutParams(param1);
        button.setText(text);
        button.setTextColor(textColor);
        button.setBackgroundColor(backgroundColor);
        // The listener receives this builder, not copies of command and arguments.
        button.setOnClickListener(new ButtonClickListener(this));
        // Set after the background color, so a drawable here replaces that color.
        if (background != null) {
            button.setBackgroundDrawable(background);
        }
        if ( gravity != -1 ) {
            button.setGravity(gravity);
        }
        button.setTextSize(textSize);
        button.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
        return button;
    }

    public ButtonBuilder setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public ButtonBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ButtonBuilder setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
        return this;
    }

    public ButtonBuilder setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    /**
     * The varargs are wrapped in a new EventArguments; calling again replaces both the command and
     * its arguments.
     */
    public ButtonBuilder setCommand(EventId command, Object... arguments){
        this.command = command;
        this.arguments = new EventArguments(arguments);
        return this;
    }

    /**
     * The string is a Skin key; the resolved text is stored, not the key.
     */
    public ButtonBuilder setText(String text){
        this.text = skin.getText(text);
        return this;
    }

    /**
     * The parameter is a color key that the Skin resolves to an int color.
     */
    public ButtonBuilder setTextColor(String text){
        this.textColor = skin.getColor(text);
        return this;
    }

    public ButtonBuilder setBackgroundColor(String text){
        this.backgroundColor=skin.getColor(text);
        return this;
    }

}

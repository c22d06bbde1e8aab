/*
 * Pairs a skin key for row text with one for row background; DialogLayoutBuilder.withItems looks
 * both up in the skin, and the shared default uses the body's own text and background keys.
 */
package com.solsalor.client.sunshine.ui;

/** The skin colour keys of list rows. */
public class ListItemStyle {

    private static final ListItemStyle DEFAULT = new ListItemStyle("colorBodyText", "colorBodyBackground");

    private final String textColorKey;

    private final String backgroundColorKey;

    public ListItemStyle(String textColorKey, String backgroundColorKey) {
        this.textColorKey = textColorKey;
        this.backgroundColorKey = backgroundColorKey;
    }

    public static ListItemStyle getDefault() {
        return DEFAULT;
    }

    public String getTextColorKey() {
        return textColorKey;
    }

    public String getBackgroundColorKey() {
        return backgroundColorKey;
    }
}

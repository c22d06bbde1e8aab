/*
 * Builds Android TextViews fluently: create or a subclass constructor takes the Activity, each
 * setter records a setting and returns the builder, and build applies the settings to a new
 * TextView. Zero, null, false or -1 mean "unset", and build skips those settings so the view keeps
 * its own default. TranslatingTextBuilder extends this class and post-processes the built text.
 */
package com.solsalor.client.o;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 UI Tool class to streamline the creation of TextView instances.
 */
public class TextViewBuilder {

    /**
     * 0 means links take textColor when links are enabled.
     */
    private int linkTextColor;
    /**
     * 0 makes build fall back to a fixed mask when links are enabled.
     */
    private int autoLinkMask;
    private String text;
    /**
     * 0 counts as unset, so a fully transparent black cannot be set this way.
     */
    private int textColor;
    private float textSize;
    private boolean linksClickable;
    private Activity activity;
    private ViewGroup.LayoutParams layoutParams;
    private int gravity;
    private boolean singleLine;
    private int typefaceStyle = -1;
    /**
     * Only values above 0 are applied.
     */
    private int maxLines;

    protected TextViewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static TextViewBuilder create(Activity activity) {
        return new TextViewBuilder(activity);
    }

    public TextViewBuilder setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public TextViewBuilder setSingleLine() {
        this.singleLine = true;
        return this;
    }

    /** A Typeface style such as Typeface.BOLD; -1 (the default) leaves the view's own. */
    public TextViewBuilder setTypefaceStyle(int typefaceStyle) {
        this.typefaceStyle = typefaceStyle;
        return this;
    }

    /**
     * The link mask and link color are applied only after this has been called.
     */
    public TextViewBuilder setLinksClickable() {
        this.linksClickable = true;
        return this;
    }

    public TextViewBuilder setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public TextViewBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public TextViewBuilder setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        return this;
    }

    public TextViewBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public TextView build() {
        TextView textView = new TextView(activity);
        if (linksClickable) {
            textView.setLinksClickable(true);
            if (autoLinkMask == 0) {
                textView.setAutoLinkMask(15);
            } else {
                textView.setAutoLinkMask(autoLinkMask);
            }

            // Falls back to textColor; for example, setTextColor(0xFF000000) without
            // setLinkTextColor makes links the same black.
            if (linkTextColor == 0) {
                textView.setLinkTextColor(textColor);
            } else {
                textView.setLinkTextColor(linkTextColor);
            }
        }
        
        // When text is null, the TextView keeps its empty default text.
        if (text != null) {
            textView.setText(text);
        }
        
        if (gravity != 0) {
            textView.setGravity(gravity);
        }
        
        if (textSize != 0) {
            textView.setTextSize(textSize);
        }
        
        if (textColor != 0) {
            textView.setTextColor(textColor);
        }
        
        if (layoutParams != null) {
            textView.setLayoutParams(layoutParams);
        }

        if (singleLine) {
            textView.setSingleLine();
        }

        if (maxLines > 0) {
            textView.setMaxLines(maxLines);
        }

        if (typefaceStyle != -1) {
            // Keeps the view's current typeface and changes only its style.
            textView.setTypeface(textView.getTypeface(), typefaceStyle);
        }

        return textView;
    }

    public TextViewBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public TextViewBuilder setLinkTextColor(int linkTextColor) {
        this.linkTextColor = linkTextColor;
        return this;
    }

    /**
     * Takes effect only together with setLinksClickable.
     */
    public TextViewBuilder setAutoLinkMask(int autoLinkMask) {
        this.autoLinkMask = autoLinkMask;
        return this;
    }
}

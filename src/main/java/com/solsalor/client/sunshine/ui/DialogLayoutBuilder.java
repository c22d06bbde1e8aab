/*
 * Assembles a dialog view call by call. Each section is created on first use, and the inFooter
 * flag sends content to the footer after withFooter, or to the body until then and again after
 * withContent. build stacks the sections that exist into the box, always in the order header,
 * body, footer, whatever the call order. It then supplies the width and background if withLayout
 * or withStyle were not called, and wraps the box in a full-screen dimmed frame.
 */
package com.solsalor.client.sunshine.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsalor.client.settings.Settings;
import com.solsalor.client.sunshine.ui.menu.MenuItem;
import com.solsalor.client.sunshine.ui.menu.MenuService;
import com.solsalor.shared.sunshine.ui.Image;
import com.solsalor.shared.sunshine.ui.Skin;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.List;

/**
 * Builds a dialog: a box of header, body and footer centred over a dimmed background. The
 * header holds the title, logo, menu and close buttons; everything else goes into the body, or
 * into the footer after withFooter. Colours come from the skin: colorHeaderBackground,
 * colorHeaderText, colorBodyBackground, colorBodyText, colorDivider.
 */
public class DialogLayoutBuilder {

    private final Activity activity;

    private final Skin skin;

    private final Settings settings;

    /**
     * The vertical dialog container; its layout params and background stay unset until withLayout,
     * withStyle or build.
     */
    private final LinearLayout box;

    /**
     * header, body and footer stay null until first needed, and build skips the null ones, so a
     * dialog without title, logo or header buttons has no header strip.
     */
    private LinearLayout header;

    private LinearLayout body;

    private LinearLayout footer;

    /**
     * True from withFooter until the next withContent; target and content(View) read it.
     */
    private boolean inFooter;

    private SunshineConfig config;

    private DialogLayoutBuilder(Activity activity, Skin skin, Settings settings) {
        this.activity = activity;
        this.skin = skin;
        this.settings = settings;
        box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
    }

    public static DialogLayoutBuilder create(Activity activity, Skin skin, Settings settings) {
        return new DialogLayoutBuilder(activity, skin, settings);
    }

    private LinearLayout section(int orientation) {
        LinearLayout section = new LinearLayout(activity);
        section.setOrientation(orientation);
        section.setGravity(Gravity.CENTER_VERTICAL);
        // Every section gets the same padding: scaleWidth(3f) left and right, scaleHeight(1f) top
        // and bottom.
        section.setPadding(settings.scaleWidth(3f), settings.scaleHeight(1f), settings.scaleWidth(3f), settings.scaleHeight(1f));
        return section;
    }

    /** Where content goes: the footer after withFooter, else the body. */
    private LinearLayout target() {
        if (inFooter) {
            return footer;
        }
        // withContent creates the body on first use; inFooter is already false here.
        withContent();
        return body;
    }

    /** The box takes 90 percent of the screen width. */
    public DialogLayoutBuilder withLayout() {
        // Example: on a 1080-pixel-wide display the box is 1080 * 9 / 10 = 972 pixels wide;
        // multiplying first keeps more precision, so 1085 * 9 / 10 gives 976 where 1085 / 10 * 9
        // would give 972. The CENTER gravity works because build puts the box into a FrameLayout.
        box.setLayoutParams(new FrameLayout.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels * 9 / 10,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return this;
    }

    public DialogLayoutBuilder withStyle() {
        box.setBackgroundColor(skin.getColor("colorBodyBackground"));
        return this;
    }

    public DialogLayoutBuilder setConfig(SunshineConfig config) {
        this.config = config;
        return this;
    }

    public DialogLayoutBuilder withHeader() {
        // Safe to call repeatedly: title, addLogo and the header buttons all call it and share the
        // one header.
        if (header == null) {
            header = section(LinearLayout.HORIZONTAL);
            header.setBackgroundColor(skin.getColor("colorHeaderBackground"));
        }
        return this;
    }

    public DialogLayoutBuilder withContent() {
        if (body == null) {
            body = section(LinearLayout.VERTICAL);
        }
        // Switches the target back to the body even when a footer already exists.
        inFooter = false;
        return this;
    }

    public DialogLayoutBuilder withFooter() {
        if (footer == null) {
            footer = section(LinearLayout.HORIZONTAL);
        }
        inFooter = true;
        return this;
    }

    public DialogLayoutBuilder title(String title) {
        withHeader();
        TextView text = new TextView(activity);
        text.setText(title);
        text.setTextSize(20);
        text.setTextColor(skin.getColor("colorHeaderText"));
        // Width 0 with weight 1 makes the title stretch over whatever width the logo and buttons
        // leave.
        header.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return this;
    }

    /** The skin's "logo" image at the start of the header. */
    public DialogLayoutBuilder addLogo() {
        withHeader();
        Image logo = skin.getImage("logo");
        ImageView view = new ImageView(activity);
        // A null or EMPTY image leaves the view without a drawable, but it is still added and
        // keeps its size.
        if (logo != null && logo != Image.EMPTY) {
            view.setImageDrawable(new BitmapDrawable(activity.getResources(), new ByteArrayInputStream(logo.getBytes())));
        }
        // Index 0 puts the logo before any title or buttons already added; both sides use
        // scaleWidth, so the logo stays square.
        header.addView(view, 0, new LinearLayout.LayoutParams(settings.scaleWidth(10f), settings.scaleWidth(10f)));
        return this;
    }

    private Button headerButton(String text, View.OnClickListener listener) {
        withHeader();
        Button button = new Button(activity);
        button.setText(text);
        button.setTextColor(skin.getColor("colorHeaderText"));
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(listener);
        // Appended after what the header already holds, so the order of the calls sets the order
        // of the buttons.
        header.addView(button);
        return button;
    }

    /** A menu button in the header. */
    public DialogLayoutBuilder addMenu(MenuService menu) {
        // The MenuService is itself the click listener.
        headerButton("\u2630", menu);
        return this;
    }

    /** A button in the header that closes the dialog as the back key does. */
    public DialogLayoutBuilder withCloseButton() {
        headerButton("X", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In a WrapperActivity this reaches the flow as the BACK event rather than
                // finishing the activity.
                activity.onBackPressed();
            }
        });
        return this;
    }

    /** One row per enabled item; a click on a row runs the item's action. */
    public DialogLayoutBuilder withItems(List items, ListItemStyle style) {
        // Both colours are looked up once and used for every row.
        ItemRowFactory rows = new ItemRowFactory(activity, settings, skin.getColor(style.getTextColorKey()),
                skin.getColor(style.getBackgroundColorKey()));
        // a scrolling list, as the rows are built for: each row takes its own height
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (Iterator i = items.iterator(); i.hasNext();) {
            MenuItem item = (MenuItem) i.next();
            // Disabled items get no row at all.
            if (item.isEnabled()) {
                View row = rows.buildRow(item.getDetails());
                row.setOnClickListener(item.createScreenItem());
                list.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        // A ScrollView holds only one direct child, so the rows go into a single LinearLayout
        // first.
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        target().addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public DialogLayoutBuilder content(View view) {
        // The footer is horizontal, so width 0 with weight 1 splits it evenly: two buttons each
        // take half the row.
        if (inFooter) {
            // footer views share the row
            return content(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        // In the vertical body a view added without params gets LinearLayout's defaults: full
        // width, height wrapping its content.
        target().addView(view);
        return this;
    }

    /**
     * Explicit params skip the footer's equal sharing.
     */
    public DialogLayoutBuilder content(View view, ViewGroup.LayoutParams params) {
        target().addView(view, params);
        return this;
    }

    public DialogLayoutBuilder addText(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(skin.getColor("colorBodyText"));
        return content(view);
    }

    public DialogLayoutBuilder addSpacer() {
        // A gap 1 pixel wide and scaleHeight(2f) high, with fixed params in the body and the
        // footer alike.
        return content(new View(activity), new LinearLayout.LayoutParams(1, settings.scaleHeight(2f)));
    }

    public DialogLayoutBuilder addDivider() {
        View divider = new View(activity);
        divider.setBackgroundColor(skin.getColor("colorDivider"));
        // A line as wide as its section and one dp thick.
        return content(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, settings.dpToPx(1f)));
    }

    public DialogLayoutBuilder addButton(String text, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(listener);
        // Goes through content, so in the footer the buttons share the row evenly.
        return content(button);
    }

    public View build() {
        for (View section : new View[] {header, body, footer}) {
            if (section != null) {
                box.addView(section);
            }
        }
        // Defaults apply only when unset, so a box already given params or a background keeps
        // them.
        if (box.getLayoutParams() == null) {
            withLayout();
        }
        if (box.getBackground() == null) {
            withStyle();
        }
        FrameLayout screen = new FrameLayout(activity);
        // Half-transparent black, which dims whatever lies beneath the dialog.
        screen.setBackgroundColor(0x80000000);
        // Clickable, so touches on the dimmed area stop here and never reach the views underneath.
        screen.setClickable(true);
        screen.addView(box);
        return screen;
    }
}

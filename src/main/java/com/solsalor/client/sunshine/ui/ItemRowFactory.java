/*
 * Builds one list row view from a RowModel. The row is a RelativeLayout holding an optional tinted
 * icon at the left, a title beside it and an optional detail text pinned to the right. Sizes come
 * from the Settings scaleWidth and scaleHeight helpers, while text and background colors are fixed
 * per factory. Each buildRow call creates fresh views.
 */
package com.solsalor.client.sunshine.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalor.client.settings.Settings;
import com.solsalor.client.sunshine.ui.list.RowModel;
import com.solsalor.shared.sunshine.ui.Image;

import java.io.ByteArrayInputStream;

public class ItemRowFactory {

    /**
     * The same view id goes on every icon so the title can be placed RIGHT_OF it. RelativeLayout
     * resolves such rules among its own children, so each row can reuse the value.
     */
    private static int ICON_ID = 10000;

    /**
     * Used for the title, the detail text and the icon's color filter alike.
     */
    private final int textColor;
    private final Context context;
    private final Settings dimens;
    private final int backgroundColor;

    public ItemRowFactory(Context context, Settings dimens, int textColor, int backgroundColor) {
        this.context = context;
        this.dimens = dimens;

        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    /**
     * Width left for the title, in the units scaleWidth takes. It starts at 90 and loses 10
     * each for the icon and the detail text. For example, with both present the width is 70; with
     * neither it is 90.
     */
    private float textWidth(Image image, String detailText) {
        float w = 90f;

        // 10 = icon size
        if (hasImage(image)) {
            w -= 10f;
        }

        // 10 = detail text max width
        if (detailText != null) {
            w -= 10f;
        }

        return w;
    }

    /**
     * Null and the shared Image.EMPTY both count as no image. buildRow and textWidth rely on this
     * same test, so the title width always matches whether an icon was added.
     */
    private boolean hasImage(Image image) {
        return !(image == null || image == Image.EMPTY);
    }

    public View buildRow(RowModel rowModel) {
        RelativeLayout layout = new RelativeLayout(context);
        // The row is at least scaleHeight(10) tall. It fills the list width, wraps its height and
        // is inset by scaleWidth(5) on both sides.
        layout.setMinimumHeight(this.dimens.scaleHeight(10f));
        layout.setLayoutParams(
                new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        layout.setPadding(dimens.scaleWidth(5f), 0, dimens.scaleWidth(5f), 0);
        layout.setBackgroundColor(backgroundColor);

        ImageView icon = null;

        Image image = rowModel.getImage();

        if (hasImage(image)) {
            icon = new ImageView(context);
            icon.setId(ICON_ID);
            // Decodes the model's raw image bytes into a bitmap drawable for the icon.
            Drawable d = new BitmapDrawable(new ByteArrayInputStream(image.getBytes()));
            icon.setImageDrawable(d);

            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setBackgroundColor(Color.TRANSPARENT);
            // Tints the icon with the text color, so icon and labels share one color.
            icon.setColorFilter(this.textColor);

            // Both sides use scaleWidth, so the icon stays square whatever the screen height.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dimens.scaleWidth(10f),
                    dimens.scaleWidth(10f));
            lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layout.addView(icon, lp);
        }

        String detailText = rowModel.getDetail();

        String text = rowModel.getTitle();

        TextView tv = new TextView(this.context);
        tv.setTextColor(this.textColor);
        tv.setText(text);
        // With no unit argument, setTextSize takes scaled pixels.
        tv.setTextSize(18);
        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        float textWidth = textWidth(image, detailText);

        // The title gets a fixed scaled width from textWidth and spans the full row height. For
        // example, a row with neither icon nor detail uses scaleWidth(90).
        RelativeLayout.LayoutParams lp2 =
                new RelativeLayout.LayoutParams(dimens.scaleWidth(textWidth),
                        RelativeLayout.LayoutParams.MATCH_PARENT);

        // icon is non-null here because the same hasImage check created it above. The extra
        // scaleWidth(5) left padding separates the title from the icon.
        if (hasImage(image)) {
            tv.setPadding(dimens.scaleWidth(5f), 0, 0, 0);
            lp2.addRule(RelativeLayout.RIGHT_OF, icon.getId());
            lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        }

        layout.addView(tv, lp2);

        // Only null leaves out the detail view. An empty string still adds an empty right-aligned
        // TextView.
        if (detailText != null) {
            TextView tv2 = new TextView(this.context);
            tv2.setTextColor(this.textColor);
            tv2.setText(detailText);
            tv2.setTextSize(18);
            tv2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            RelativeLayout.LayoutParams lp3 =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Anchored to the row's right edge and centred vertically, independent of where the
            // title sits.
            lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp3.addRule(RelativeLayout.CENTER_VERTICAL);
            layout.addView(tv2, lp3);
        }


        return layout;
    }
}

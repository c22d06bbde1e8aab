/*
 * Builds the info screen as a dialog with a titled header, a close button and a body of three
 * horizontal rows: contact email, user id with a copy button, and client version. createView takes
 * the UserInfo from its first extra argument, resolves the clipboard and the skin, and builds the
 * body through createInfoLayout. createInfoLayout composes the rows from createRowLayout,
 * createLabelView and createValueView, and createView wraps the result with DialogLayoutBuilder.
 * Sizes come from the settings' scaleWidth and scaleHeight, while text and colours come from skin
 * keys.
 */
package com.solsalor.plugin.burger.menu.info.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalor.client.compat.api.clipboard.ClipboardManager;
import com.solsalor.client.context.ClientContext;
import com.solsalor.client.settings.Settings;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.ui.DialogLayoutBuilder;
import com.solsalor.client.sunshine.ui.FlowDefinition;
import com.solsalor.client.sunshine.ui.Screen;
import com.solsalor.client.o.TextViewBuilder;
import com.solsalor.plugin.burger.menu.info.InfoMenuIcons;
import com.solsalor.plugin.burger.menu.info.InfoMenuKeys;
import com.solsalor.plugin.burger.menu.info.UserInfo;
import com.solsalor.shared.sunshine.ui.Image;
import com.solsalor.shared.sunshine.ui.Skin;

import java.io.ByteArrayInputStream;

public class InfoMenuView implements Screen {

    /**
     * Each row uses the params object passed in and gets a top padding of scaleHeight(10) to space
     * the rows apart; no children are added here.
     */
    private LinearLayout createRowLayout(Activity activity, Settings settings, LinearLayout.LayoutParams params) {
        LinearLayout rowLayout = new LinearLayout(activity);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setLayoutParams(params);
        rowLayout.setPadding(0, settings.scaleHeight(10.0F), 0, 0);
        return rowLayout;
    }

    /**
     * Rows are added in the order email, user id, version, which is the order they appear on
     * screen; each label is the skin text followed by a colon from createLabelView.
     */
    private LinearLayout createInfoLayout(Activity activity, UserInfo userInfo, ClipboardManager clipboardManager, Skin skin, Settings settings) {
        final String contactText = skin.getText(InfoMenuKeys.CONTACT);
        final String userIDText = skin.getText(InfoMenuKeys.USER_ID);
        final String versionText = skin.getText(InfoMenuKeys.VERSION);

        final int backgroundColor = skin.getColor("colorBodyBackground");
        final int bodyTextColor = skin.getColor("colorBodyText");

        LinearLayout infoLayout = new LinearLayout(activity);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        infoLayout.setBackgroundColor(backgroundColor);
        infoLayout.setPadding(settings.scaleWidth(5.0F), settings.scaleHeight(5.0F),
                settings.scaleWidth(5.0F), settings.scaleHeight(5.0F));

        // All three rows share this one LayoutParams instance: full width, with height fitting the
        // content.
        LinearLayout.LayoutParams defaultRowLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout emailLayout = createRowLayout(activity, settings, defaultRowLayoutParams);
        emailLayout.addView(createLabelView(activity, settings, contactText, bodyTextColor));
        emailLayout.addView(createValueView(activity, settings, bodyTextColor, userInfo.getCsEmail()));

        LinearLayout userIdLayout = createRowLayout(activity, settings, defaultRowLayoutParams);
        userIdLayout.addView(createLabelView(activity, settings, userIDText, bodyTextColor));

        // The user id is built by hand rather than with createValueView. It is 60 scaled units
        // wide against 70, leaving room for the 15-unit copy button, and it is not limited to a
        // single line.
        TextView userIdText = new TextView(activity);
        userIdText.setText(userInfo.getConsumerId());
        userIdText.setTextColor(bodyTextColor);
        userIdText.setLayoutParams(new LinearLayout.LayoutParams(settings.scaleWidth(60.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
        userIdText.setTextSize(15);
        userIdLayout.addView(userIdText);

        ImageButton copyButton = new ImageButton(activity);
        Image image = skin.getImage(InfoMenuIcons.COPY_ICON);

        copyButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        copyButton.setPadding(settings.scaleWidth(5.0F), 0, 0, 0);
        copyButton.setBackgroundColor(Color.TRANSPARENT);
        // The icon is decoded from the skin image's raw bytes each time this layout is built.
        copyButton.setImageDrawable(new BitmapDrawable(new ByteArrayInputStream(image.getBytes())));
        // Width and height both use scaleWidth, so the button stays square.
        copyButton.setLayoutParams(new LinearLayout.LayoutParams(settings.scaleWidth(15.0F), settings.scaleWidth(15.0F)));
        // The listener receives the label string userIDText, not the TextView userIdText, as the
        // text to copy.
        copyButton.setOnClickListener(new CopyClickListener(this, clipboardManager, userIDText, userInfo, activity, skin));
        userIdLayout.addView(copyButton);

        LinearLayout versionLayout = createRowLayout(activity, settings, defaultRowLayoutParams);
        versionLayout.addView(createLabelView(activity, settings, versionText, bodyTextColor));
        versionLayout.addView(createValueView(activity, settings, bodyTextColor, userInfo.getClientVersion()));

        infoLayout.addView(emailLayout);
        infoLayout.addView(userIdLayout);
        infoLayout.addView(versionLayout);

        return infoLayout;
    }

    private TextView createValueView(Activity activity, Settings settings, int textColor, String value) {
        return TextViewBuilder.create(activity)
                .setText(value)
                .setTextColor(textColor)
                .setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL)
                .setTextSize(15.0F)
                .setLayoutParams(new LinearLayout.LayoutParams(settings.scaleWidth(70.0F), ViewGroup.LayoutParams.WRAP_CONTENT))
                .setSingleLine()
                .setTypefaceStyle(3)
                .build();
    }

    private TextView createLabelView(Activity activity, Settings settings, String label, final int textColor) {
        TextView labelView = new TextView(activity);
        // A char is appended, so a label "User ID" becomes "User ID:" and a null label becomes
        // "null:".
        labelView.setText(label + ':');
        labelView.setTextColor(textColor);
        // Labels are fixed at 35 scaled units wide with 5 units of right padding, so the values in
        // each row start at the same offset.
        labelView.setLayoutParams(new LinearLayout.LayoutParams(settings.scaleWidth(35.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
        labelView.setPadding(0, 0, settings.scaleWidth(5.0F), 0);
        labelView.setTextSize(15);
        return labelView;
    }

    @Override
    public View createView(Activity activity, ModuleConfig cfg, StateHandler session, Settings settings, Object... params) {
        // Expects a UserInfo as the first extra argument; with no argument this throws
        // ArrayIndexOutOfBoundsException, and with another type it throws ClassCastException.
        final UserInfo userInfo = (UserInfo) params[0];
        // The clipboard comes from the ClientContext singleton, not from cfg or settings.
        final ClipboardManager clipboard = ClientContext.getInstance().getClipboard();

        final Skin skin = cfg.getSkin();

        final String moduleName = skin.getText("infoModuleName");

        LinearLayout infoLayout = createInfoLayout(activity, userInfo, clipboard, skin, settings);
        return DialogLayoutBuilder.create(activity, skin, settings)
                .withHeader()
                .title(moduleName)
                .withCloseButton()
                .content(infoLayout)
                .build();
    }

    @Override
    public FlowDefinition getIdentifier() {
        return InfoScreenId.INFO_SCREEN_IDENTIFIER;
    }
}

/*
 * Builds the SMS authentication dialog: a header titled from the skin, then a vertical body with a
 * description and terms button, a web view, and a divider with a cancel button. The web view URL
 * is assembled from module properties, and its PinWebViewClient gets this screen, the state
 * handler, the PIN entry limits, the redirect and send-SMS URLs and the timeout from
 * SmsAuthConfig. startPageTimer and hasPageTimer share the pageTimer field, so code in this
 * package can schedule a PageTimerTask after the timeout and later check whether one was started.
 * Buttons act only through the state handler, sending SHOW_TERMS or BACK.
 */
package com.solsalor.sdk.smsauth.client.ui;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalor.client.settings.Settings;
import com.solsalor.client.o.ButtonBuilder;
import com.solsalor.client.o.TextViewBuilder;
import com.solsalor.client.context.ClientContext;
import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.state.LifecycleEvent;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.ui.DialogLayoutBuilder;
import com.solsalor.client.sunshine.ui.FlowDefinition;
import com.solsalor.client.sunshine.ui.Screen;
import com.solsalor.sdk.smsauth.client.config.PinEntryLimits;
import com.solsalor.sdk.smsauth.client.config.SmsAuthConfig;
import com.solsalor.sdk.smsauth.client.event.SmsAuthEvent;
import org.slf4j.Logger;
import com.solsalor.shared.sunshine.ui.Skin;
import com.solsalor.spi.common.client.Logging;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Screen that shows the SMS authentication web page between a description with a terms button
 * and a cancel button.
 */
public class SmsAuthScreen implements Screen {
    Logger log = Logging.getLogger(getClass());
    /**
     * Starts false; being atomic, it can be read and set from different threads, such as the
     * Timer's background thread and the UI thread, without extra locking.
     */
    AtomicBoolean pageLoaded = new AtomicBoolean(false);
    /**
     * Assigned by createDescriptionLayout on each createView call, so it is null before the first
     * view is built and then refers to the latest one.
     */
    Button termsButton;

    /**
     * Returns a new full-width line one scaled unit high, with three scaled units of margin above
     * and below. A fresh View is made on every call because an Android view can have only one
     * parent, and both the description and the cancel sections add one.
     */
    private View createDivider(Activity activity, Settings dimens, int dividerColor) {

        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dimens.scaleHeight(1.0f));
        dividerLayoutParams.setMargins(0, dimens.scaleHeight(3.0f), 0, dimens.scaleHeight(3.0f));

        View divider = new View(activity);
        divider.setBackgroundColor(dividerColor);
        divider.setLayoutParams(dividerLayoutParams);
        return divider;
    }

    /**
     * Wraps the content size and attaches the client built from the config, so page callbacks and
     * the timeout come from SmsAuthConfig.
     */
    private View createWebView(Activity activity, StateHandler stateHandler,
                               String webPageUrl, SmsAuthConfig smsAuthConfig, PinEntryLimits pinEntryLimits) {

        RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        WebView accountKitWebView = new WebView(activity);
        accountKitWebView.setLayoutParams(webLayoutParams);
        WebViewClient client;
        client = createWebViewClient(stateHandler, smsAuthConfig, pinEntryLimits);
        // The client is set before loadUrl so that the first page's callbacks already reach it
        // rather than the default handling.
        accountKitWebView.setWebViewClient(client);
        // Loading starts as soon as the view is built, even before the dialog is attached to the
        // window.
        accountKitWebView.loadUrl(webPageUrl);
        return accountKitWebView;
    }

    /**
     * Holds the divider and the Cancel button, in that order; the divider colour is the secondary
     * button background so it matches the buttons.
     */
    private View createTermsSection(Activity activity, Skin skin, Settings dimens,
                                    StateHandler stateHandler) {

        int dividerColor = skin.getColor("colorSecondaryButtonBackground");
        View divider = createDivider(activity, dimens, dividerColor);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(layoutParams);
        layout.setPadding(0, 0, 0, 0);

        LinearLayout.LayoutParams btnl = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnl.gravity = Gravity.CENTER_HORIZONTAL;
        float radius = 0.5f;
        btnl.setMargins(0, 0, 0, 0);
        ShapeDrawable drawablescan = new ShapeDrawable(new RoundRectShape(
                new float[]{dimens.scaleWidth(radius),
                        dimens.scaleWidth(radius), dimens.scaleWidth(radius), dimens.scaleWidth(radius),
                        dimens.scaleWidth(radius), dimens.scaleWidth(radius), dimens.scaleWidth(radius),
                        dimens.scaleWidth(radius)}, null, null));
        drawablescan.getPaint().setColor(dividerColor);

        // "Cancel" sends BACK to leave this screen
        Button cancelButton = ButtonBuilder.create(activity, stateHandler, skin)
                .setText("smsAuthCancelButtonText")
                .setTextColor("colorSecondaryButtonText")
                .setBackgroundColor("colorSecondaryButtonBackground")
                .setCommand(LifecycleEvent.BACK)
                .build();

        layout.addView(divider);
        layout.addView(cancelButton);
        return layout;
    }

    /**
     * Stacks the three parts vertically in the order description, web view, terms section, over
     * the skin's body background, with five scaled units of padding on each side.
     */
    private View createBodyLayout(View description, View web, View terms,
                                  Skin skin, Settings dimens, Activity activity) {

        int bodyBackgroundColor = skin.getColor("colorBodyBackground");
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);

        body.setBackgroundColor(bodyBackgroundColor);
        body.setPadding(dimens.scaleWidth(5.0f),
                dimens.scaleHeight(5.0f),
                dimens.scaleWidth(5.0f),
                dimens.scaleHeight(5.0f));
        body.addView(description);
        body.addView(web);
        body.addView(terms);

        return body;
    }

    /**
     * Holds the centred description text at size 15, the terms button and a divider below them; it
     * also stores the button in termsButton as a side effect.
     */
    private View createDescriptionLayout(Skin skin, Activity activity, Settings dimens,
                                         StateHandler stateHandler) {

        int textColor = skin.getColor("colorBodyText");
        String smsAuthDescriptionText = skin.getText("smsAuthScreenDescription");
        int dividerColor = skin.getColor("colorSecondaryButtonBackground");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(layoutParams);
        layout.setPadding(0, 0, 0, 0);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        textParams.setMargins(0, dimens.scaleHeight(3.0f), 0, dimens.scaleHeight(3.0f));

        // populate our details view
        // create text builder
        TextViewBuilder descriptionText = TextViewBuilder.create(activity);
        descriptionText.setText(smsAuthDescriptionText);
        descriptionText.setTextColor(textColor);
        descriptionText.setTextSize(15.0f);
        descriptionText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        TextView description = descriptionText.build();
        description.setLayoutParams(textParams);

        // Tapping this sends SHOW_TERMS through the state handler rather than opening anything
        // directly.
        termsButton = ButtonBuilder.create(activity, stateHandler, skin)
                .setText("smsAuthScreenTnCsButton")
                .setTextColor("colorSecondaryButtonText")
                .setBackgroundColor("colorSecondaryButtonBackground")
                .setCommand(SmsAuthEvent.SHOW_TERMS)
                .build();

        View divider = createDivider(activity, dimens, dividerColor);

        layout.addView(description);
        layout.addView(termsButton);
        layout.addView(divider);

        return layout;
    }

    /**
     * Only the send-SMS URL, the redirect URL and the timeout in milliseconds are passed on; the
     * client also gets this screen so it can reach its package-level members.
     */
    private WebViewClient createWebViewClient(StateHandler stateHandler, SmsAuthConfig smsAuthConfig,
                                              PinEntryLimits pinEntryLimits) {
        String accountKitUrl = smsAuthConfig.getAccountKitUrl();
        String aspsSendSmsUrl = smsAuthConfig.getSendSmsUrl();
        String redirectUrl = smsAuthConfig.getRedirectUrl();

        int pageTimeOutInMs = smsAuthConfig.getTimeout();
        log.debug("pageTimeOutInMs=" + pageTimeOutInMs);

        WebViewClient client = new PinWebViewClient(this, pinEntryLimits, stateHandler, redirectUrl,
                pageTimeOutInMs, aspsSendSmsUrl);
        return client;
    }

    /**
     * Builds the Account Kit page URL from the module properties (app id, redirect, state token
     * and debug flag).
     */
    private String buildAccountKitUrl(ModuleConfig moduleConfig) {
        String stateToken = (String) moduleConfig.getProperty("msisdn-validation-statetoken");
        String appId = (String) moduleConfig.getProperty("smsauth-fbapplication-id");
        String accountKitUrl = (String) moduleConfig.getProperty("smsauth-accountkit-url");
        String redirectUrl = (String) moduleConfig.getProperty("smsauth-redirect-url");
        Boolean debugMode = Boolean.valueOf((String) moduleConfig.getProperty("smsauth-kit-debugmode"));
        // Logs only whether the state token exists, never its value.
        log.debug("state_token present: {}", stateToken != null);
        Uri uri = Uri.parse(accountKitUrl).buildUpon()
                .appendQueryParameter("app_id", appId)
                .appendQueryParameter("redirect", redirectUrl)
                .appendQueryParameter("state", stateToken)
                .appendQueryParameter("debug", String.valueOf(debugMode))
                .build();
        log.debug("built uri for: {}", accountKitUrl);
        return uri.toString();

    }

    /**
     * Null until startPageTimer runs; each call creates a new Timer and overwrites this field.
     */
    private Timer pageTimer;

    /**
     * Starts a timer that runs the page timeout task after the given delay.
     */
    Timer startPageTimer(int pageTimeOutInMs, StateHandler stateHandler) {
        pageTimer = new Timer();
        log.debug("Started pageTimer. timer=" + pageTimeOutInMs);
        // One-shot schedule: after pageTimeOutInMs milliseconds the task runs once on the Timer's
        // own background thread, not the UI thread, and it receives the timer it was scheduled on.
        pageTimer.schedule(createPageTimerTask(pageTimer, stateHandler), pageTimeOutInMs);
        return pageTimer;
    }

    private TimerTask createPageTimerTask(final Timer pageTimer, StateHandler stateHandler) {
        return new PageTimerTask(this, stateHandler, pageTimer);
    }

    /**
     * True once startPageTimer has been called at least once on this screen.
     */
    final boolean hasPageTimer() {
        return pageTimer == null ? false : true;
    }

    /**
     * Builds parts in order: config and skin, URL, web view (which starts loading at once),
     * description, cancel section, body, then the dialog wrapper with header title and divider.
     */
    @Override
    public View createView(Activity activity, ModuleConfig moduleConfig, StateHandler stateHandler,
                          Settings dimens, Object... screenData) {

        // Read the SMS auth settings from the module configuration
        SmsAuthConfig smsAuthConfig = new SmsAuthConfig(moduleConfig);

        // Get the configuration skin
        Skin skin = moduleConfig.getSkin();

        // The URL for the web view is built from the module properties
        String webPageUrl = buildAccountKitUrl(moduleConfig);
        FlowId sunshineSettings = ClientContext.getInstance().getSunshineSettings();
        // The limits combine this module's configuration with the client-wide settings taken from
        // the ClientContext singleton.
        PinEntryLimits pinEntryLimits = new PinEntryLimits(moduleConfig, sunshineSettings);
        View web = createWebView(activity, stateHandler, webPageUrl, smsAuthConfig, pinEntryLimits);

        View description = createDescriptionLayout(skin, activity, dimens, stateHandler);

        View terms = createTermsSection(activity, skin, dimens, stateHandler);

        // Main body for this screen
        View body2 = createBodyLayout(description, web, terms, skin, dimens, activity);

        // And add a header for the screen, title and divider
        DialogLayoutBuilder dialogLayoutBuilder = DialogLayoutBuilder.create(
                activity, skin, dimens)
                .withHeader()
                .title(skin.getText("smsAuthScreenTitle"))
                .addDivider()
                .withContent()
                .content(body2);

        return dialogLayoutBuilder.build();
    }

    @Override
    public FlowDefinition getIdentifier() {
        // This identifier is what the flow uses to match this screen to its SMS_AUTH_SCREEN state.
        return SmsAuthScreenId.SMS_AUTH_SCREEN;
    }

}

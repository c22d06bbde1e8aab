/*
 * Builds the loading-screen dialog for the screen flow. createView asks DialogLayoutBuilder for a
 * header with a menu row, a content area filled by buildView, and a footer with a finish button
 * and a terms button. These two buttons are bound through ButtonBuilder to the EXIT and
 * SHOW_TERMS_AND_CONDITIONS commands. The exit button, progress bar and both texts are kept in
 * fields so the getters can reach them after the dialog exists. The getters return null until
 * createView has run, and each later call replaces the stored views with new ones.
 */
package com.solsalor.sdk.loadingscreen.client.screen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalor.client.context.ClientContext;
import com.solsalor.client.settings.Settings;
import com.solsalor.client.o.ButtonBuilder;
import com.solsalor.client.o.TextViewBuilder;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.ui.action.RowAction;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.ui.DialogLayoutBuilder;
import com.solsalor.client.sunshine.ui.FlowDefinition;
import com.solsalor.client.sunshine.ui.Screen;
import com.solsalor.sdk.loadingscreen.client.action.LoadingScreenAction;
import com.solsalor.sdk.loadingscreen.client.screen.widget.LoadingTextView;
import com.solsalor.shared.sunshine.ui.Skin;

/**
 * Screen for the loading dialog, identified as ScreenType.LOADING_SCREEN; the fields below are
 * written only by the create methods.
 */
public class LoadingScreenBuilder implements Screen {

    /*Dialog Elements*/
    private Button exitButton;
    private ProgressBar progressBar;
    private TextView aboveText;
    private LoadingTextView loadingText;


    /*Functions for creating dialog content*/

    //Creates the exit button in the footer of the dialog
    private Button createExitButton(Context context, StateHandler stateHandler, Skin skin, Settings settings) {
        // Eight equal radii give all four corners the same x and y rounding of scaleWidth(0.5f),
        // and the null inset and inner radii make it a solid filled rounded rectangle.
        ShapeDrawable background = new ShapeDrawable(new RoundRectShape(new float[]{
                settings.scaleWidth(0.5f), settings.scaleWidth(0.5f), settings.scaleWidth(0.5f),
                settings.scaleWidth(0.5f), settings.scaleWidth(0.5f),
                settings.scaleWidth(0.5f), settings.scaleWidth(0.5f),
                settings.scaleWidth(0.5f)}, null, null));
        background.getPaint().setColor(skin.getColor("loadingScreenEnabledButtonColor"));

        // Stored in the field before returning so getExitButton can hand out the same instance;
        // padding is scaleWidth(2) left and right and scaleWidth(1) top and bottom.
        exitButton = ButtonBuilder.create(context, stateHandler, skin).setText("loadingScreenFinishButtonText")
                .setTextColor("loadingScreenEnabledButtonTextColor")
                .setCommand(LoadingScreenAction.EXIT)
                .setTextSize(18)
                .setPadding(settings.scaleWidth(2), settings.scaleWidth(1), settings.scaleWidth(2), settings.scaleWidth(1))
                .setGravity(Gravity.CENTER)
                .setBackground(background)
                .build();

        return exitButton;
    }

    //Creates the content of the loading dialog - the progress bar and the text
    private LinearLayout createLoadingContent(Activity activity, Skin skin, Settings settings) {

        LinearLayout loadingScreenLayout = new LinearLayout(activity);
        loadingScreenLayout.setOrientation(LinearLayout.VERTICAL);

        // RelativeLayout params are used because buildView adds this column to a RelativeLayout,
        // where CENTER_IN_PARENT centers it both ways.
        RelativeLayout.LayoutParams linearLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        linearLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingScreenLayout.setLayoutParams(linearLayout);

        //Text above progress bar
        aboveText = TextViewBuilder.create(activity)
                .setTextColor(skin.getColor("colorBodyText"))
                .setTextSize(15)
                .build();

        //ProgressBar creation
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);

        //Text below progress bar
        loadingText = new LoadingTextView(activity,skin.getText("loadingScreenBelowText"));
        loadingText.setTextColor(skin.getColor("colorBodyText"));
        loadingText.setTextSize(15);

        //Layout params for text above, progress bar and text below
        LinearLayout.LayoutParams textAboveLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bar gets a fixed width of scaleWidth(60f) so the fill has a stable track, while both
        // texts only wrap their content.
        LinearLayout.LayoutParams progressBarLayoutParams = new LinearLayout.LayoutParams(settings.scaleWidth(60f), ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams textGonnaLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        textAboveLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        progressBarLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        textGonnaLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // These margins are raw pixels and are not passed through settings scaling.
        textAboveLayoutParams.setMargins(10,10,10,10);
        textGonnaLayoutParams.setMargins(10,10,10,10);

        aboveText.setLayoutParams(textAboveLayoutParams);
        progressBar.setLayoutParams(progressBarLayoutParams);
        loadingText.setLayoutParams(textGonnaLayoutParams);

        // Determinate mode makes the drawn fill follow progress divided by max instead of
        // animating.
        progressBar.setIndeterminate(false);

        int borderColor = skin.getColor("colorProgressDialogBackground");
        int progressColor = skin.getColor("colorProgressDialogForeground");

        //Styling the progress bar
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Metrics are read from the activity's display so the 2 dp stroke becomes device pixels;
        // at density 2.0 it is 4 px.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(Color.TRANSPARENT);

        //the 2 is the width of the border
        backgroundDrawable.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2, displayMetrics), borderColor);

        GradientDrawable progressDrawable = new GradientDrawable();
        progressDrawable.setColor(progressColor);

        backgroundDrawable.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2, displayMetrics), borderColor);
        int width = 1;
        // ProgressBar sets the clip level from progress over max, and the clip reveals that share
        // of the fill from the left edge; full progress shows the whole width.
        ClipDrawable clipDrawable = new ClipDrawable(progressDrawable, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);

        //Apply drawables
        progressBar.setBackgroundDrawable(backgroundDrawable);
        // Layers draw in array order, so the fill is painted first and the transparent drawable's
        // border stroke is painted over it and stays visible.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{clipDrawable,
                backgroundDrawable});
        progressBar.setProgressDrawable(layerDrawable);
        // With max 1 and progress 1 the bar is drawn completely filled; with max 1 only empty (0)
        // or full (1) is possible.
        progressBar.setMax(1);
        progressBar.setProgress(width);

        //Add elements to dialog
        loadingScreenLayout.addView(aboveText);
        loadingScreenLayout.addView(progressBar);
        loadingScreenLayout.addView(loadingText);

        // The text above the bar is set to the skin's loaded-state text while the layout is built.
        String loadedText = skin.getText("loadingScreenAboveTextLoaded");
        aboveText.setText(loadedText);
        return loadingScreenLayout;

    }

    /**
     * Styled the same way as the exit button, but bound to SHOW_TERMS_AND_CONDITIONS, and not kept
     * in a field, so no getter returns it.
     */
    private Button createTermsButton(Context context, StateHandler stateHandler, Skin skin, Settings settings){

        ShapeDrawable background = new ShapeDrawable(new RoundRectShape(new float[]{
                settings.scaleWidth(0.5f), settings.scaleWidth(0.5f), settings.scaleWidth(0.5f),
                settings.scaleWidth(0.5f), settings.scaleWidth(0.5f),
                settings.scaleWidth(0.5f), settings.scaleWidth(0.5f),
                settings.scaleWidth(0.5f)}, null, null));

        background.getPaint().setColor(skin.getColor("loadingScreenEnabledButtonColor"));

        return ButtonBuilder
                .create(context, stateHandler, skin)
                .setText("loadingScreenTermsButtonText")
                .setTextColor("loadingScreenEnabledButtonTextColor")
                .setCommand(LoadingScreenAction.SHOW_TERMS_AND_CONDITIONS)
                .setTextSize(18)
                .setPadding(settings.scaleWidth(2), settings.scaleWidth(1), settings.scaleWidth(2), settings.scaleWidth(1))
                .setGravity(Gravity.CENTER)
                .setBackground(background)
                .build();

    }

    /*END OF - Functions for creating dialog content*/


    public View buildView(Activity activity, StateHandler stateHandler, Skin skin, Settings settings) {
        // A full-size RelativeLayout wraps the loading column so that its CENTER_IN_PARENT rule
        // can place it in the middle of the content area.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setLayoutParams(layoutParams);

        layout.addView(createLoadingContent(activity, skin, settings));
        return layout;
    }

    /**
     * Takes the skin from the module config and passes it to every part, so all colors and texts
     * come from one source; the footer buttons are added in order, finish first, then terms.
     */
    @Override
    public View createView(Activity activity, ModuleConfig config, StateHandler stateHandler, Settings settings, Object... args) {
        Skin skin = config.getSkin();
        return DialogLayoutBuilder.create(activity, skin, settings)
                .withHeader()
                .addMenu(new RowAction(
                        ClientContext.getInstance().getSunshineEndpoints(), stateHandler, "burger-menu"))
                .withContent()
                .content(buildView(activity, stateHandler, skin, settings))
                .withFooter()
                .content(createExitButton(activity, stateHandler, skin, settings))
                .content(createTermsButton(activity, stateHandler, skin, settings))
                .build();
    }

    @Override
    public FlowDefinition getIdentifier() {
        return ScreenType.LOADING_SCREEN;
    }

    /**
     * Null until createView has built the dialog, and replaced on each later build.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public Button getExitButton() {
        return exitButton;
    }

    public TextView getAboveText(){
        return aboveText;
    }

    public LoadingTextView getLoadingText(){
        return loadingText;
    }
}

/*
 * Takes the one WebView held by VastWebInterface, moves it out of any earlier parent into a
 * full-screen FrameLayout with a hidden close button in the top end corner, and subscribes to the
 * page's JS events. Each lifecycle callback is passed on to the static listener, which is read at
 * every call, so it must be set before the activity starts for the early events to arrive. Only
 * showCloseButton and failed do anything here: both reveal the close button on the UI thread.
 * onDestroy detaches the WebView again, so it can be put into a later layout.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * Shows the WebView of VastWebInterface full screen and reports its lifecycle to the listener set
 * before the start. The page's showCloseButton (or a failed show) brings up a close button; the
 * close button and the back key end the activity.
 */
public class VastWebViewActivity extends Activity implements WebViewJsEvents
{
    private static final String TAG = "VastWebViewActivity";
    /**
     * Volatile and static, so other threads see the current activity; onDestroy clears it only if
     * it still points to that activity.
     */
    private static volatile VastWebViewActivity instance = null;
    private static volatile VastActivityEvents lifecycleListener = null;
    private WebView mWebView;
    private ImageButton mCloseButton;

    // Null when no ad is on screen.
    public static Activity getInstance()
    {
        return instance;
    }

    public static void setLifecycleListener(VastActivityEvents listener)
    {
        lifecycleListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Set before the WebView check, so even an activity that fails below is returned by
        // getInstance until its onDestroy.
        instance = this;

        mWebView = VastWebInterface.getWebView();
        // Without a WebView the listener gets the fatal error and the activity finishes with no
        // content; onDestroy still runs its forwarding.
        if (mWebView == null)
        {
            VastLogger.e(TAG, "No WebView to show.");
            if (lifecycleListener != null) lifecycleListener.onAcvitiyFatalError();
            finish();
            return;
        }
        // A View can have only one parent, and addView throws IllegalStateException if the WebView
        // is still inside an earlier layout.
        detach(mWebView);
        FrameLayout layout = new FrameLayout(this);
        layout.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mCloseButton = new ImageButton(this);
        mCloseButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Stays hidden until the page asks for it; onBackPressed reads this visibility to choose
        // between a normal leave and forceHide.
        mCloseButton.setVisibility(View.GONE);
        mCloseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        layout.addView(mCloseButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(layout);
        // Registered only after mCloseButton exists, so a JS event arriving from now on finds the
        // button to show.
        VastWebInterface.addWebViewJsEventsListener(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if (lifecycleListener != null) lifecycleListener.onActivityStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (lifecycleListener != null) lifecycleListener.onActivityResume();
    }

    @Override
    protected void onPause()
    {
        if (lifecycleListener != null) lifecycleListener.onActivityPause();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // An activity created after this one has already replaced instance; the check keeps that
        // newer registration.
        if (instance == this) instance = null;
        // Takes the WebView out of this activity's layout so it can outlive it and be added to
        // another parent.
        if (mWebView != null) detach(mWebView);
        if (lifecycleListener != null) lifecycleListener.onActivityDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Leaving before the page offered to close hides the ad by force.
        if ((mCloseButton == null || mCloseButton.getVisibility() != View.VISIBLE) && lifecycleListener != null)
            lifecycleListener.forceHide();
        // The default back handling finishes the activity, which then forwards its pause and
        // destroy.
        super.onBackPressed();
    }

    private static void detach(WebView webView)
    {
        if (webView.getParent() instanceof ViewGroup)
            ((ViewGroup) webView.getParent()).removeView(webView);
    }

    private void showCloseButtonOnUi()
    {
        // Views may only be changed on the UI thread, while these JS events arrive on another
        // thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mCloseButton != null) mCloseButton.setVisibility(View.VISIBLE);
            }
        });
    }

    // WebViewJsEvents, called on the WebView's bridge thread
    @Override
    public void showCloseButton()
    {
        showCloseButtonOnUi();
    }

    @Override
    public void failed()
    {
        showCloseButtonOnUi();
    }

    /**
     * No-op: only showCloseButton and failed affect this activity.
     */
    @Override
    public void loadSuccess()
    {
    }

    @Override
    public void loadFailed()
    {
    }

    @Override
    public void completed()
    {
    }

    @Override
    public void started()
    {
    }

    @Override
    public void error(String s)
    {
    }
}

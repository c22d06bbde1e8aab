/*
 * Shows a web-based video ad through a hidden WebView and reports its life cycle to a
 * VastPlayerEvents listener. request builds a fresh WebView and loads the ad page. When the page
 * finishes, the tag and screen size are passed to its request() function, and the page answers
 * through the JSInterface bridge with callbacks such as loadSuccess that set the ready flag. play
 * launches VastWebViewActivity, whose lifecycle events come back here and are forwarded into the
 * page, with the first start calling its play(). A single static instance serves the static
 * methods, and _locker serialises most access to its state.
 */
package com.sylarix.lib;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
public class VastWebInterface implements VastActivityEvents, WebViewJsEvents
{

    private static final String TAG = "VastWebInterface";
    // Replaced by every init and also assigned by the constructor; the static methods do nothing
    // while it is null.
    private static VastWebInterface impl;
    // Once set it is never cleared, and every static entry point checks it, so the feature stays
    // off for the rest of the process.
    private volatile static boolean disabled = false;
    private WebView mWebView;
    private JSInterface mJavaScriptInterface;
    public Activity mActivity;
    private VastPlayerEvents mPlayerListener;
    // True only between the page reporting a successful load and the next start, completion,
    // error, failure or new request.
    private volatile boolean ready = false;
    // Reset on each request and set on the first onActivityStart, so the page's play() is sent
    // once and links open only after the ad is shown.
    private volatile boolean started = false;
    private int mScreenWidth;
    private int mScreenHeight;
    private final static String BLANK_PAGE = "about:blank";
    // Non-empty only between a request and the page's load result, so only the first finished page
    // load sends request().
    private String currentTag;
    // Static, so it is shared by all instances.
    private static final Object _locker = new Object();

    private VastWebInterface(Activity activity, VastPlayerEvents listener)
    {
        mActivity = activity;
        mPlayerListener = listener;
        impl = this;
    }

    public static void init(Activity activity, VastPlayerEvents listener)
    {
        if (!disabled)
            impl = new VastWebInterface(activity, listener);
    }

    public static void request(String url, String tag)
    {
        if (!disabled && impl != null)
            impl.requestImpl(url, tag);
    }

    public static boolean isReady()
    {
        return !disabled && impl != null && impl.isReadyImpl();
    }

    public static void play()
    {
        if (!disabled && impl != null)
            impl.playImpl();
    }

    public static void disable()
    {
        VastLogger.i(TAG, "VastWebInterface disable");
        disabled = true;
    }

    public static WebView getWebView()
    {
        synchronized (_locker)
        {
            return impl != null && impl.mWebView != null ? impl.mWebView : null;
        }
    }

    // Clears currentTag first so the blank page's load does not trigger request(), then blanks the
    // view, detaches it from any parent and destroys it. Errors are logged and swallowed.
    private void resetWebView()
    {
        try
        {
            if (mWebView != null)
            {
                VastLogger.i(TAG, "reset WebView");
                currentTag = "";
                mWebView.loadUrl(BLANK_PAGE);
                if (mWebView.getParent() instanceof ViewGroup)
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                mWebView.destroy();
                mWebView = null;
            }
        } catch (Exception e)
        {
            VastLogger.i(TAG, "clear WV failed");
        }
    }

    private void requestImpl(String url, String tag)
    {
        synchronized (_locker)
        {
            // Requests with an empty url or tag, with no activity, or while the ad activity is on
            // screen are logged and dropped without notifying the listener.
            if (url == null || url.isEmpty() || tag == null || tag.isEmpty())
            {
                VastLogger.e(TAG, "url or tag is empty");
            } else if (mActivity == null)
            {
                VastLogger.e(TAG, "Activity is null.");
            } else if (VastWebViewActivity.getInstance() != null)
            {
                VastLogger.i(TAG, "Skip request, VastWebViewActivity still on screen.");
            } else
            {
                resetWebView();
                ready = false;
                // The screen size is captured now and sent to the page in request() once it loads.
                final DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
                mScreenWidth = dm.widthPixels;
                mScreenHeight = dm.heightPixels;
                currentTag = tag;
                started = false;

                try
                {
                    createWebView(mActivity);
                    if (mWebView != null)
                        mWebView.loadUrl(url);
                } catch (Exception e)
                {
                    // Any failure building the WebView or loading the url disables the feature
                    // permanently.
                    VastLogger.e(TAG, "createWebView/loadUrl error", e);
                    disable();
                }
            }
        }
    }

    private boolean isReadyImpl()
    {
        return ready;
    }

    private void playImpl()
    {
        synchronized (_locker)
        {
            VastLogger.e(TAG, "playImpl");
            // Playing without a loaded ad reports onVideoAdLoadFailed rather than a show failure.
            if (ready)
                show();
            else if (mPlayerListener != null)
            {
                VastLogger.e(TAG, "Ad isn't ready. Play failed.");
                mPlayerListener.onVideoAdLoadFailed();
            }
        }
    }

    private void createWebView(Activity activity)
    {
        // Each request builds a new WebView and a new JSInterface with only this instance
        // registered, so listeners added earlier through addWebViewJsEventsListener do not carry
        // over.
        mWebView = new WebView(activity);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.clearCache(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mJavaScriptInterface = new JSInterface();
        // The bridge is exposed to page scripts as the global JSInterface.
        mWebView.addJavascriptInterface(mJavaScriptInterface, "JSInterface");
        mJavaScriptInterface.addListener(this);
        mWebView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm)
            {
                VastLogger.i(TAG, cm.sourceId() + ":" + cm.lineNumber() + " " + cm.message());
                // Returning true marks console messages as handled, so they reach only VastLogger.
                return true;
            }
        });
        // Lets the ad video autoplay without a tap on API 17 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setWebViewClient(new WebViewClientDelegate());
    }

    private void show()
    {
        try
        {
            // The listener is registered before the activity starts so that its lifecycle
            // callbacks reach this instance.
            VastWebViewActivity.setLifecycleListener(this);
            Intent intent = new Intent(mActivity, VastWebViewActivity.class);
            mActivity.startActivity(intent);
        } catch (Exception e)
        {
            VastLogger.e(TAG, "show", e);
            if (mPlayerListener != null) mPlayerListener.onVideoAdLoadFailed();
        }
    }

    public void start()
    {
        synchronized (_locker)
        {
            injectJavaScript("play();");
            // Clearing ready means a loaded ad plays once; showing it again needs a new request.
            ready = false;
        }
    }

    public static void addWebViewJsEventsListener(WebViewJsEvents listener)
    {
        // Only a missing instance is logged; when no request has created the bridge yet, the
        // listener is dropped silently.
        if (impl == null)
            VastLogger.e(TAG, "addWebViewJsEventsListener, instance is null");
        else if (impl.mJavaScriptInterface != null)
            impl.mJavaScriptInterface.addListener(listener);
    }

    @SuppressLint("NewApi")
    private void injectJavaScript(String js)
    {
        if (mWebView != null)
            injectJavaScript(mWebView, js);
    }

    @SuppressLint("NewApi")
    private void injectJavaScript(WebView webView, String js)
    {
        // An empty script is skipped. From API 19 the script is evaluated and its result ignored;
        // older versions run it as a javascript: URL.
        if (!js.isEmpty())
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                VastLogger.i(TAG, "evaluating js: " + js);
                webView.evaluateJavascript(js, new ValueCallback<String>()
                {
                    @Override
                    public void onReceiveValue(String s)
                    {
                    }
                });
            } else
            {
                VastLogger.i(TAG, "loading url: " + js);
                webView.loadUrl("javascript:" + js);
            }
        }
    }

    @Override
    public void onActivityResume()
    {
        synchronized (_locker)
        {
            injectJavaScript("onActivityResume();");
        }
    }

    @Override
    public void onActivityPause()
    {
        synchronized (_locker)
        {
            injectJavaScript("onActivityPause();");
        }
    }

    @Override
    public void onActivityStart()
    {
        synchronized (_locker)
        {
            // The activity can start more than once, for example after returning from a link
            // opened by handleUri; only the first start per request plays the ad.
            if (!started)
            {
                started = true;
                start();
            }
        }
    }

    @Override
    public void onActivityDestroy()
    {
        synchronized (_locker)
        {
            // Closing the ad activity discards the WebView, so another request is needed before
            // the next play.
            resetWebView();
            if (mPlayerListener != null)
                mPlayerListener.onVideoAdDismiss();
        }
    }

    @Override
    public void onAcvitiyFatalError()
    {
        synchronized (_locker)
        {
            if (mPlayerListener != null) mPlayerListener.onVideoAdLoadFailed();
        }
    }

    @Override
    public void forceHide()
    {
    }

    // loadSuccess and the methods after it are WebViewJsEvents callbacks that this instance
    // registers for on the bridge in createWebView; unlike the activity callbacks, they do not
    // take _locker.
    @Override
    public void loadSuccess()
    {
        // Clearing the tag stops later page loads from sending request() again.
        currentTag = "";
        ready = true;
        if (mPlayerListener != null)
            mPlayerListener.onVideoAdLoadSuccess();
    }

    @Override
    public void loadFailed()
    {
        currentTag = "";
        ready = false;
        if (mPlayerListener != null)
            mPlayerListener.onVideoAdLoadFailed();
    }

    @Override
    public void completed()
    {
        ready = false;
        if (mPlayerListener != null)
            mPlayerListener.onVideoAdComplete();
    }

    @Override
    public void started()
    {
        if (mPlayerListener != null)
            mPlayerListener.onVideoAdShowStarted();
    }

    @Override
    public void error(String s)
    {
        ready = false;
        if (mPlayerListener != null)
            mPlayerListener.onVideoAdError(s);
    }

    @Override
    public void failed()
    {
        ready = false;
        if (mPlayerListener != null)
            mPlayerListener.onVideoAdShowFailed();
    }

    @Override
    public void showCloseButton()
    {
    }

    private class WebViewClientDelegate extends WebViewClient
    {
        @Override
        @SuppressLint("JavascriptInterface")
        public void onPageFinished(WebView view, String url)
        {
            synchronized (_locker)
            {
                VastLogger.i(TAG, "onPageFinished: " + url);
                // Example: tag "main" on a 1080 by 1920 screen sends request('main', 1080, 1920);.
                // The blank page loaded during reset is skipped.
                if (!currentTag.isEmpty() && !BLANK_PAGE.equals(url))
                {
                    injectJavaScript("request('" + currentTag + "'" + ", " + mScreenWidth + ", " + mScreenHeight + ");");
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            synchronized (_locker)
            {
                Uri uri = Uri.parse(url);
                handleUri(uri);
                // Returning true keeps every navigation out of the WebView; the URI goes to
                // handleUri instead.
                return true;
            }
        }

        /**
         * Used from API 24; it handles the URI the same way as the string overload.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            synchronized (_locker)
            {
                Uri uri = request.getUrl();
                handleUri(uri);
                return true;
            }
        }

        private void handleUri(Uri uri)
        {
            VastLogger.i(TAG, "handleUri url: " + uri.toString());
            // Navigation requested before the ad activity has started, such as while the page is
            // loading, is dropped.
            if (!started)
            {
                VastLogger.e(TAG, "handleUri skip: !started");
                return;
            }
            try
            {
                // Links open from the ad activity when it is on screen and otherwise from the host
                // activity; a URI that no app can handle is logged and ignored.
                Activity activity = VastWebViewActivity.getInstance();
                if (activity == null) activity = mActivity;
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                VastLogger.i(TAG, "handleUri process");
            } catch (Exception e)
            {
                VastLogger.e(TAG, "handleUri skip: Url can't be opened", e);
            }
        }
    }
}

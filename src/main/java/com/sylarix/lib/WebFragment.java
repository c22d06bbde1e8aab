package com.sylarix.lib;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * An in-game web page: a WebView laid over the game in the activity's FrameLayout. Links open in
 * the same view; back goes back through the page history and then closes the page.
 */
public class WebFragment {
    private static final String TAG = "WebFragment";

    private static WebView mWebView = null;

    /**
     * Shows url over the game, in the page already shown if there is one. UI thread only.
     */
    public static void Show(String url) {
        final SylarixActivity activity = Sylarix.getActivity();
        if (activity == null || activity.GetParentFramelayout() == null) {
            Log.e(TAG, "Show: no game activity for " + url);
            return;
        }
        if (mWebView == null || mWebView.getContext() != activity) {
            mWebView = new WebView(activity);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new WebViewClient());
            activity.GetParentFramelayout().addView(mWebView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        mWebView.loadUrl(url);
    }

    /**
     * Returns true if a page is shown, after going back in it or closing it.
     */
    public static boolean onBackPressed() {
        if (mWebView == null || mWebView.getContext() != Sylarix.getActivity()) {
            return false;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
            Sylarix.disableInput(false);
        }
        return true;
    }
}

/*
 * Relays each callback from the page's script to every listener that has been added.
 */
package com.sylarix.lib;

import android.webkit.JavascriptInterface;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The VAST page's bridge, added to the WebView as "JSInterface". Each call from the page is passed
 * on to every listener, on the thread the WebView calls it on.
 */
public class JSInterface
{
    /**
     * The copy-on-write list lets a dispatch run on the WebView's thread while another thread adds
     * a listener; each loop walks a snapshot taken when it starts.
     */
    private final CopyOnWriteArrayList<WebViewJsEvents> mListeners = new CopyOnWriteArrayList<WebViewJsEvents>();

    public void addListener(WebViewJsEvents listener)
    {
        // A listener already present by equals is not added again, so it gets each call once.
        mListeners.addIfAbsent(listener);
    }

    /**
     * Only methods carrying this annotation can be called from the page's script on API 17 and
     * later.
     */
    @JavascriptInterface
    public void loadSuccess()
    {
        for (WebViewJsEvents listener : mListeners)
            listener.loadSuccess();
    }

    @JavascriptInterface
    public void loadFailed()
    {
        for (WebViewJsEvents listener : mListeners)
            listener.loadFailed();
    }

    @JavascriptInterface
    public void completed()
    {
        for (WebViewJsEvents listener : mListeners)
            listener.completed();
    }

    @JavascriptInterface
    public void started()
    {
        for (WebViewJsEvents listener : mListeners)
            listener.started();
    }

    /**
     * The page's string is passed to each listener unchanged.
     */
    @JavascriptInterface
    public void error(String s)
    {
        for (WebViewJsEvents listener : mListeners)
            listener.error(s);
    }

    @JavascriptInterface
    public void failed()
    {
        for (WebViewJsEvents listener : mListeners)
            listener.failed();
    }

    @JavascriptInterface
    public void showCloseButton()
    {
        for (WebViewJsEvents listener : mListeners)
            listener.showCloseButton();
    }
}

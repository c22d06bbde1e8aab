package com.sylarix.lib;

/**
 * Events the VAST page sends through JSInterface.
 */
public interface WebViewJsEvents
{
    void loadSuccess();

    void loadFailed();

    void completed();

    void started();

    void error(String s);

    void failed();

    void showCloseButton();
}

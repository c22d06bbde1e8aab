package com.rennetec.library;

import android.webkit.URLUtil;

/**
 * Tells the URLs that the web view may load: http and https ones.
 */
public class UrlValidator {

    public static boolean isValid(String url) {
        return URLUtil.isNetworkUrl(url);
    }
}

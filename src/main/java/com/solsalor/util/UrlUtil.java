/*
 * Builds URL query strings from maps.
 */
package com.solsalor.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public final class UrlUtil {

    private UrlUtil() {
    }

    /**
     * Joins the entries as "key=value" pairs separated by '&', both sides UTF-8 url-encoded. A
     * null map gives an empty string.
     */
    public static String urlEncodeUtf8(Map params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                // Pairs follow the map's iteration order, so a HashMap gives no fixed order.
                for (Iterator i = params.entrySet().iterator(); i.hasNext();) {
                    Map.Entry e = (Map.Entry) i.next();
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    // Keys and values go through String.valueOf, so null becomes "null".
                    // URLEncoder writes a space as '+', so {"a b" -> "c&d"} gives "a+b=c%26d".
                    sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                // Every Java platform supports UTF-8, so this only wraps a checked exception that
                // the encode calls declare.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}

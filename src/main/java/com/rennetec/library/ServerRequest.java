/*
 * Wraps one request URL string and opens a URLConnection to it on demand.
 */
package com.rennetec.library;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * One request URL of the server protocol.
 */
public class ServerRequest {
    private final String url;

    public ServerRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public URLConnection openConnection() throws IOException {
        // The string is parsed only here, so a malformed URL surfaces as MalformedURLException, an
        // IOException, on each call rather than in the constructor.
        return new URL(url).openConnection();
    }
}

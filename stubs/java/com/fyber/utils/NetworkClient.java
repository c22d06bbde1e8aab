// Stand-in for Fyber's NetworkClient (Fyber SDK): an HTTP GET of the url with the parameters as query, keeping the body.
package com.fyber.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NetworkClient {
    private final String mUrl;
    private Map<String, String> mParameters;
    private String mResponseBody;

    private NetworkClient(String url) {
        mUrl = url;
    }

    public static NetworkClient forUrl(String url) throws IOException {
        if (StringUtils.nullOrEmpty(url)) throw new IOException("No url");
        return new NetworkClient(url);
    }

    public NetworkClient withParameters(Map<String, String> parameters) {
        mParameters = parameters;
        return this;
    }

    public NetworkClient send() throws IOException {
        StringBuilder url = new StringBuilder(mUrl);
        if (mParameters != null) {
            char separator = mUrl.contains("?") ? '&' : '?';
            for (Map.Entry<String, String> parameter : mParameters.entrySet()) {
                url.append(separator).append(URLEncoder.encode(parameter.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(parameter.getValue()), "UTF-8"));
                separator = '&';
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            mResponseBody = body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
        return this;
    }

    public String getResponseBody() throws IOException {
        if (mResponseBody == null) throw new IOException("Request not sent");
        return mResponseBody;
    }
}

/*
 * Base HTTP transport that builds a request URL carrying a process-wide session id and a fresh
 * per-request id. It opens the connection with product headers and timeouts, checks for HTTP 200
 * and hands the response body to an ActionReader. Subclasses supply getBaseUrl and sendRequest,
 * and buildActionUrl is a helper for them. Callers go through open, then verifyResponse (which
 * calls sendRequest), then readActions, and may call disconnect at any point. The session id is
 * static, so every transport shares it until a batch containing a NewSessionAction replaces it.
 */
package com.solsalor.client.network;

import com.solsalor.shared.ObjectRegistry;
import com.solsalor.shared.flow.message.ActionMessage;
import com.solsalor.shared.protocol.QueryAction;
import com.solsalor.shared.protocol.QueryParameter;
import com.solsalor.shared.protocol.RequestHeader;
import com.solsalor.shared.sunshine.action.NewSessionAction;
import com.solsalor.util.UrlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public abstract class BaseTransport implements Transport {

    /**
     * Shared by all instances; volatile so a value replaced under the class lock is seen by
     * appendTrackingParams, which reads it without locking.
     */
    private static volatile String sessionId;

    protected final EndpointConfig settings;

    protected final List actions;

    /**
     * Null until open runs; verifyResponse and readActions rely on open having set it.
     */
    protected HttpURLConnection connection;

    protected final Headers headers;

    protected final ActionReader reader;

    private SSLContext sslContext;

    BaseTransport(List actions, EndpointConfig settings, ObjectRegistry objectRegistry, SSLContext sslContext) {
        this.actions = actions;
        this.settings = settings;
        this.sslContext = sslContext;

        headers = new Headers();
        reader = new ActionReader(objectRegistry);

        boolean sessionReset = false;
        // Only the local parameter is replaced, so the loop below can run on null; the field keeps
        // the value passed in, possibly null.
        if (actions == null) {
            actions = Collections.emptyList();
        }
        for (ActionMessage action : (List<ActionMessage>) actions) {
            if (action instanceof NewSessionAction) {
                sessionReset = true;
                break;
            }
        }

        // The class lock makes check-and-replace atomic, so two transports built at once on a
        // fresh process cannot both see null and create different ids.
        synchronized (BaseTransport.class) {
            if (sessionId == null || sessionReset) {
                sessionId = UUID.randomUUID().toString();
            }
        }
    }

    private InputStream openInputStream() throws IOException {
        return connection.getInputStream();
    }

    protected String buildActionUrl(ActionMessage action, EndpointConfig settings) {
        // Only query actions carry parameters to encode; any other action type throws.
        if (!(action instanceof QueryAction)) {
            throw new IllegalStateException();
        }

        String actionParams = UrlUtil.urlEncodeUtf8(((QueryAction) action).getParams());
        String baseUrl = settings.getSecondaryUrl();
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);

        // A base of a/b yields a/b?actionid=7&params, while a/b?x=1 yields
        // a/b?x=1&actionid=7&params.
        String queryParamSeparator = baseUrl.contains("?") ? "&" : "?";
        sb.append(queryParamSeparator);
        sb.append("actionid").append("=").append(action.getId());
        sb.append("&").append(actionParams);
        return sb.toString();
    }

    protected String appendTrackingParams(String url) {

        StringBuilder sb = new StringBuilder(url);
        // Each call adds the shared session id as the correlation id and a newly generated request
        // id, so two requests in one session differ only in the request id.
        String queryParamSeparator = sb.indexOf("?") == -1 ? "?" : "&";
        sb.append(queryParamSeparator);
        sb.append(QueryParameter.X_CORRELATION_ID.getKey()).append("=").append(sessionId);
        sb.append("&").append(QueryParameter.X_REQUEST_ID.getKey()).append("=").append(UUID.randomUUID().toString());
        return sb.toString();
    }

    public HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // Plain HTTP connections ignore sslContext; HTTPS ones need it and fail here before any
        // request is sent.
        if (urlConnection instanceof HttpsURLConnection) {
            if (sslContext == null) {
                throw new IOException("Could not be able to create HttpsUrlConnection, invalid or no ssl context");
            }
            ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sslContext.getSocketFactory());
        }
        return urlConnection;
    }


    @Override
    public void verifyResponse() throws IOException {
        sendRequest();

        // The raw Exception escapes the IOException signature; inside the executor's future it
        // becomes an ExecutionException cause and is reported as a failed request, not a timeout.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            // thrown as an undeclared checked exception
            throw sneakyThrow(new Exception("Communication error! HTTP response code: " + connection.getResponseCode()));
        }
    }

    protected abstract void sendRequest() throws IOException;

    protected abstract String getBaseUrl();

    @Override
    public void open(int timeout, String productType, String productVersion) throws IOException {

        String baseUrl = appendTrackingParams(getBaseUrl());
        URL url = new URL(baseUrl);

        connection = openConnection(url);

        connection.setRequestProperty(RequestHeader.X_ACC_PRODUCT_TYPE.getKey(), productType);
        connection.setRequestProperty(RequestHeader.X_ACC_PRODUCT_VERSION.getKey(), productVersion);
        // With redirects off, a 3xx reply reaches the status check in verifyResponse and fails it
        // instead of being followed.
        connection.setInstanceFollowRedirects(false);

        // Zero or negative keeps the connection's default timeouts; 60 gives 60000 ms for both
        // connect and read.
        if (timeout > 0) {
            int millis = timeout * 1000;
            connection.setConnectTimeout(millis);
            connection.setReadTimeout(millis);
        }
    }

    @Override
    public List readActions() throws IOException {
        InputStream inputStream = openInputStream();
        return reader.readActions(inputStream);
    }

    /** Closes the connection terminating any requests in progress. */
    @Override
    public void disconnect() {
        // Guards the case where disconnect runs before open has created a connection.
        if (connection != null)
            connection.disconnect();
    }

    /** Throws the given throwable without the compiler requiring it to be declared. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}

package com.fyber.request;

import com.fyber.Fyber;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.NetworkClient;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public final class RemoteFileOperation implements Callable {

    private String url;

    private RemoteFileOperation(String url) {
        this.url = url;
    }

    /**
     * An IOException is logged and yields null, so the Future holds null for network failures,
     * while other exceptions surface from the Future.
     */
    private String fetchContent() throws Exception {
        String fileContent = null;
        try {
            NetworkClient client = NetworkClient.forUrl(url);
            client = client.send();
            fileContent = client.getResponseBody();
        } catch (IOException e) {
            FyberLogger.e("RemoteFileOperation", e.getMessage(), e);
        }
        return fileContent;
    }

    /**
     * Submits a request for a remote file through the Fyber configs. Returns <code>null</code> if the configs
     * do not allow submitting requests.
     *
     * @param url the url from where the file must be fetched
     * @return A Future object that represents the asynchronous operation, or <code>null</code>.
     */
    public static Future<String> submit(String url) {
        // Null comes back when the configs forbid requests, so callers must check it before
        // calling get().
        return Fyber.getConfigs().canSubmitRequests() ? Fyber.getConfigs().submit(new RemoteFileOperation(url)) : null;
    }

    @Override
    public final Object call() throws Exception {
        return fetchContent();
    }
}

package com.fyber.request;

import com.fyber.utils.FyberLogger;
import com.fyber.utils.NetworkClient;
import com.fyber.utils.RequestSource;
import com.fyber.utils.StringUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Class that represents an asynchronous request.
 *
 * @param <V> The response type
 */
public abstract class AsyncRequest<V> implements Runnable, Callable<V> {

    /**
     * The url to which the request should be sent.
     */
    private String url;

    /**
     * The parameters to be used in the request.
     */
    private Map<String, String> params;

    /**
     * Flag that indicates if errors should be handled, or exceptions should be thrown.
     */
    protected boolean handleErrors = true;

    /**
     * The request source.
     */
    protected RequestSource requestSource;

    /**
     * @param requestSource the request source of the request
     */
    protected AsyncRequest(RequestSource requestSource) {
        this.requestSource = requestSource;
    }

    /**
     * @return a String that will be used as TAG when logging
     */
    protected abstract String getLogTag();

    /**
     * Services as a hook to check if the request must be sent, or the request/service state allows it.
     *
     * @return true if the request must be sent, false otherwise.
     */
    protected boolean shouldSend(){
        return true;
    }

    /**
     * Parses the data received from the server and returns something out of that.
     *
     * @param client the response from the server
     * @return an instance of V (the type of the response), parsed from the data received.
     */
    protected abstract V parseResponse(NetworkClient client) throws Exception;

    /**
     * Handles any IOException that might have happened during the request. It is always called from {@link #run()},
     * and from {@link #call()} only if the {@link #handleErrors} flag is set to <code>true</code>
     *
     * @param e the IOException
     * @return an instance of V (the type of the response), generated from the exception
     */
    protected abstract V handleError(IOException e);

    /**
     * Sends the request
     *
     * @return An instance of V (the type of the response), or null if the shouldSend method returned false.
     */
    private V sendRequest() throws Exception {
        V response = null;
        // When shouldSend returns false nothing is sent and null is returned, so callers of call()
        // must expect null.
        if(shouldSend()){
            // The url is built from requestSource only when none is set, and the built url is kept
            // for later sends.
            if (StringUtils.nullOrEmpty(url)){
                url = requestSource.buildUrl();
            }
            FyberLogger.d(getLogTag(), "sending request to " + url);
            NetworkClient client = NetworkClient.forUrl(url);

            client = client.withParameters(params);

            client = client.send();

            response = parseResponse(client);
        }
        return response;
    }

    @Override
    public V call() throws Exception {
        V v;
        // With handleErrors set, only an IOException becomes a handleError result; any other
        // exception still reaches the caller of call().
        if (handleErrors){
            try{
                v = sendRequest();
            } catch (IOException ex){
                FyberLogger.e(getLogTag(), "An error occurred", ex);
                v = handleError(ex);
            }
        } else {
            v = sendRequest();
        }
        return v;
    }

    @Override
    public void run() {
        // run() cannot return a value, so both the parsed response and the handleError result are
        // discarded, and every exception is logged rather than thrown.
        try {
            sendRequest();
        } catch (IOException e) {
            FyberLogger.e(getLogTag(), "An error occurred", e);
            handleError(e);
        } catch (Exception e) {
            FyberLogger.e(getLogTag(), "An error occurred", e);
        }
    }
}

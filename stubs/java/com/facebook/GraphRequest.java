// Stand-in for the Facebook SDK's GraphRequest (Facebook Android SDK). No Graph API server here: a
// request is answered by the Responder that the caller (a test) sets, in a GraphRequestBatch.
package com.facebook;

import android.os.Bundle;

import java.util.Arrays;

import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /** Plays the Graph API server: gives the JSON answer for a request, or null for an error. */
    public interface Responder {
        JSONObject respond(String graphPath, GraphRequest request);
    }

    public static volatile Responder responder;

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private Bundle parameters;
    private Callback callback;
    private String batchEntryName;
    private String batchEntryDependsOn;
    private boolean batchEntryOmitResultOnSuccess = true;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this(accessToken, graphPath, parameters, httpMethod, null);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, null, HttpMethod.GET, callback);
    }

    /**
     * Returns nothing, unlike the SDK, which returns the GraphRequestAsyncTask running the batch;
     * executeAsync shares this.
     */
    public static void executeBatchAsync(GraphRequest... requests) {
        new GraphRequestBatch(Arrays.asList(requests)).executeAsync();
    }

    public void executeAsync() {
        executeBatchAsync(this);
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getGraphPath() {
        return graphPath;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public String getBatchEntryName() {
        return batchEntryName;
    }

    public void setBatchEntryName(String batchEntryName) {
        this.batchEntryName = batchEntryName;
    }

    public void setBatchEntryDependsOn(String batchEntryDependsOn) {
        this.batchEntryDependsOn = batchEntryDependsOn;
    }

    public void setBatchEntryOmitResultOnSuccess(boolean omit) {
        this.batchEntryOmitResultOnSuccess = omit;
    }
}

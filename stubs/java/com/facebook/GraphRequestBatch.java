// Stand-in for the Facebook SDK's GraphRequestBatch (Facebook Android SDK): answers its requests in
// order on the main thread through GraphRequest.responder. A path may name an earlier entry's result,
// "{result=NAME:$.a.b}", which is replaced by that value.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GraphRequestBatch {
    private static final Pattern RESULT_REFERENCE = Pattern.compile("\\{result=([^:}]+):\\$\\.([^}]+)\\}");

    private final List<GraphRequest> requests;

    public GraphRequestBatch(Collection<GraphRequest> requests) {
        this.requests = new ArrayList<>(requests);
    }

    /**
     * No HTTP request is made here, whereas the SDK sends the batch to the Graph API in one call.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(this::execute);
    }

    private void execute() {
        Map<String, JSONObject> results = new HashMap<>();
        for (GraphRequest request : requests) {
            GraphResponse response = answer(request, results);
            if (request.getBatchEntryName() != null && response.getJSONObject() != null) {
                results.put(request.getBatchEntryName(), response.getJSONObject());
            }
            if (request.getCallback() != null) {
                request.getCallback().onCompleted(response);
            }
        }
    }

    private static GraphResponse answer(GraphRequest request, Map<String, JSONObject> results) {
        if (request.getAccessToken() == null) {
            return new GraphResponse(request, null, new FacebookRequestError("An access token is required"));
        }
        Matcher reference = RESULT_REFERENCE.matcher(request.getGraphPath());
        StringBuffer path = new StringBuffer();
        while (reference.find()) {
            Object value = results.get(reference.group(1));
            // Only dot-separated object keys are followed, so array steps such as $.data.*.id,
            // which Graph API batch references allow, find nothing here and fail the request.
            for (String key : reference.group(2).split("\\.")) {
                value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
            }
            if (value == null) {
                return new GraphResponse(request, null, new FacebookRequestError("No result for " + reference.group()));
            }
            reference.appendReplacement(path, Matcher.quoteReplacement(value.toString()));
        }
        reference.appendTail(path);

        GraphRequest.Responder responder = GraphRequest.responder;
        JSONObject json = responder != null ? responder.respond(path.toString(), request) : null;
        if (json == null) {
            return new GraphResponse(request, null, new FacebookRequestError("No answer for " + path));
        }
        return new GraphResponse(request, json, null);
    }
}

// Stand-in for the Facebook SDK's GraphResponse (Facebook Android SDK).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    public enum PagingDirection {
        NEXT
    }

    private final GraphRequest request;
    private final JSONObject jsonObject;
    private final FacebookRequestError error;

    public GraphResponse(GraphRequest request, JSONObject jsonObject, FacebookRequestError error) {
        this.request = request;
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public GraphRequest getRequest() {
        return request;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public FacebookRequestError getError() {
        return error;
    }

    /** The request for the page that the answer's "paging.next" names; null on the last page. */
    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        JSONObject paging = jsonObject != null ? jsonObject.optJSONObject("paging") : null;
        String next = paging != null ? paging.optString("next", null) : null;
        if (next == null) {
            return null;
        }
        return new GraphRequest(request.getAccessToken(), next, null, request.getHttpMethod());
    }
}

// Stand-in for the Tune SDK's TuneListener.
package com.tune;

import org.json.JSONObject;

public interface TuneListener {
    void enqueuedActionWithRefId(String refId);

    void enqueuedRequest(String url, JSONObject postBody);

    void didSucceedWithData(JSONObject data);

    void didFailWithError(JSONObject error);
}

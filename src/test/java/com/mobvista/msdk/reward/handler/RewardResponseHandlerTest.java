/*
 * Feeds a RewardResponseHandler three JSON replies and one HTTP failure. Each callback appends a
 * line to a shared list, so the list shows which callback each input reached and with what values.
 */
package com.mobvista.msdk.reward.handler;

import static org.junit.Assert.assertEquals;

import com.mobvista.msdk.base.entity.CampaignUnit;
import com.mobvista.msdk.out.Frame;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardResponseHandlerTest {
    private final List<String> results = new ArrayList<>();

    @Test
    public void aServerReplyBecomesAdsOrAnError() throws Exception {
        RewardResponseHandler handler = new RewardResponseHandler() {
            @Override public void onFramesLoaded(List<Frame> frames) { results.add("frames " + frames.size()); }
            @Override public void onAdsLoaded(Header[] headers, CampaignUnit unit) { results.add("ads " + unit.getAds().size()); }
            @Override public void onRewardError(int code, String message) { results.add("error " + code + " " + message); }
        };
        handler.onStart();
        // Status 1 with two ads reaches onAdsLoaded with both of them.
        handler.onSuccess(null, new JSONObject("{\"status\":1,\"data\":{\"ads\":[{},{}]}}"));
        // Status 1 with an empty ad list becomes an error with code 1 and the reply's msg.
        handler.onSuccess(null, new JSONObject("{\"status\":1,\"data\":{\"ads\":[]},\"msg\":\"no fill\"}"));
        handler.onSuccess(null, new JSONObject("{\"status\":-1,\"msg\":\"bad unit\"}"));
        // A failed request reports its HTTP status, with the handler's own message for that code.
        handler.onFailed(404);
        // No reply reaches onFramesLoaded, since the list has exactly these four entries.
        assertEquals(List.of("ads 2", "error 1 no fill", "error -1 bad unit",
                "error 404 " + handler.getErrorMessage(404)), results);
    }
}

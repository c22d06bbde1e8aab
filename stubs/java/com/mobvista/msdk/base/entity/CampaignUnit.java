// Stand-in for Mobvista's CampaignUnit (Mobvista SDK): the "ads" and "frames" of a server reply's data.
package com.mobvista.msdk.base.entity;

import com.mobvista.msdk.out.Frame;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CampaignUnit {
    private final List<JSONObject> mAds = new ArrayList<>();
    private final List<Frame> mFrames = new ArrayList<>();

    public static CampaignUnit parseCampaignUnit(JSONObject data) {
        if (data == null) return null;
        CampaignUnit unit = new CampaignUnit();
        JSONArray ads = data.optJSONArray("ads");
        for (int i = 0; ads != null && i < ads.length(); i++) {
            unit.mAds.add(ads.optJSONObject(i));
        }
        JSONArray frames = data.optJSONArray("frames");
        for (int i = 0; frames != null && i < frames.length(); i++) {
            unit.mFrames.add(new Frame(frames.optJSONObject(i)));
        }
        return unit;
    }

    public List<JSONObject> getAds() {
        return mAds;
    }

    public List<Frame> getListFrames() {
        return mFrames;
    }
}

// Stand-in for AdColony's internal SDK message (obfuscated `ad`, AdColony SDK); b() sends it, "AdSession.launch_ad_unit" plays the ad.
package com.adcolony.sdk;

import org.json.JSONObject;

public class ad {
    private final String mType;
    private final JSONObject mData;

    public ad(String type, int module, JSONObject data) {
        mType = type;
        mData = data;
    }

    /** Launching plays the ad with AdColony.showOutcome; a failed play closes without opening or reward. */
    public void b() {
        final j controller = a.a();
        if (!"AdSession.launch_ad_unit".equals(mType) || controller == null) return;
        final AdColonyInterstitial interstitial = controller.interstitials.remove(mData.optString("id"));
        if (interstitial == null) return;
        interstitial.k = true;
        controller.J = true;
        final String outcome = AdColony.showOutcome;
        AdColony.post(new Runnable() {
            @Override
            public void run() {
                if (!"failed".equals(outcome)) {
                    interstitial.listener.onOpened(interstitial);
                    if (controller.v != null) controller.v.onReward(new AdColonyReward("completed".equals(outcome)));
                }
                controller.J = false;
                interstitial.listener.onClosed(interstitial);
            }
        });
    }
}

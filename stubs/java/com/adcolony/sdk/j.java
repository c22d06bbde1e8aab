// Stand-in for AdColony's internal controller (obfuscated `j`, AdColony SDK): J ad on screen, C zones, v reward listener.
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public class j {
    public boolean J = false;
    public Map<String, AdColonyZone> C = new HashMap<>();
    public AdColonyRewardListener v = null;
    final Map<String, AdColonyInterstitial> interstitials = new HashMap<>();
}

// Stand-in for AdColony's AdColonyInterstitial (AdColony SDK): i zone id, e ad id, k shown, j expired, c ad options.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private static int sNextId = 1;

    public String i;
    public String e;
    public boolean k = false;
    public boolean j = false;
    public AdColonyAdOptions c = null;
    final AdColonyInterstitialListener listener;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.i = zoneId;
        this.e = String.valueOf(sNextId++);
        this.listener = listener;
    }

    public boolean isExpired() {
        return j;
    }
}

// Stand-in for AdColony's AdColonyInterstitialListener (AdColony SDK).
package com.adcolony.sdk;

/**
 * Lacks AdColony's onRequestNotFilled and onExpiring callbacks.
 */
public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onOpened(AdColonyInterstitial ad) {
    }

    public void onClosed(AdColonyInterstitial ad) {
    }
}

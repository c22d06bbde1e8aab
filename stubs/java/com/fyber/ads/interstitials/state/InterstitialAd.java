// Stand-in for Fyber's InterstitialAd (Fyber SDK), the ad InterstitialState holds.
package com.fyber.ads.interstitials.state;

public class InterstitialAd {
}

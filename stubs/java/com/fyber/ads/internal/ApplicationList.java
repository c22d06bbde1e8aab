// Stand-in for Fyber's ApplicationList (Fyber SDK): the interstitial states.
package com.fyber.ads.internal;

public enum ApplicationList {
    READY_TO_CHECK_OFFERS
}

// Stand-in for Chartboost's CBError (Chartboost SDK): the impression errors a delegate receives.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        NO_AD_FOUND, VIDEO_UNAVAILABLE
    }
}

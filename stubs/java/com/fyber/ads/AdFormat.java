// Stand-in for Fyber's AdFormat (Fyber SDK).
package com.fyber.ads;

public enum AdFormat {
    REWARDED_VIDEO
}

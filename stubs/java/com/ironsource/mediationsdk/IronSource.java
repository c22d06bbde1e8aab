// Stand-in for IronSource's IronSource (ironSource mediation SDK): the ad units.
package com.ironsource.mediationsdk;

public class IronSource {
    /** How the next show ends: "completed" (watched, rewarded), "skipped" or "failed"; set by a test. */
    public static String showOutcome = "completed";

    public enum AD_UNIT {
        REWARDED_VIDEO
    }
}

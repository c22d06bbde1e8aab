// Stand-in for IronSource's IronSourceLogger (ironSource mediation SDK): the log tags.
package com.ironsource.mediationsdk.logger;

public class IronSourceLogger {
    public enum IronSourceTag {
        API
    }
}

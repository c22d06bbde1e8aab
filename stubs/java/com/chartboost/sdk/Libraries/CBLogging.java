// Stand-in for Chartboost's CBLogging (Chartboost SDK): the log levels.
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level {
        NONE, ALL
    }
}

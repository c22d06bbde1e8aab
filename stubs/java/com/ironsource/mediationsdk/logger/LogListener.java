// Stand-in for IronSource's LogListener (ironSource mediation SDK).
package com.ironsource.mediationsdk.logger;

public interface LogListener {
    void onLog(IronSourceLogger.IronSourceTag tag, String message, int logLevel);
}

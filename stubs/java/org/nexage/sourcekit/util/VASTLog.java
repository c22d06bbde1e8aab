// Stand-in for Nexage SourceKit's VASTLog (Nexage VAST SDK): the log level.
package org.nexage.sourcekit.util;

public class VASTLog {
    private static LOG_LEVEL sLevel = LOG_LEVEL.error;

    public enum LOG_LEVEL {
        verbose, error
    }

    public static void setLoggingLevel(LOG_LEVEL level) {
        sLevel = level;
    }
}

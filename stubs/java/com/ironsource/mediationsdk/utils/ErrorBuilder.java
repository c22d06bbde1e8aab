// Stand-in for IronSource's ErrorBuilder (ironSource mediation SDK).
package com.ironsource.mediationsdk.utils;

import com.ironsource.mediationsdk.logger.IronSourceError;

public class ErrorBuilder {
    public static IronSourceError buildInitFailedError(String message, String adUnit) {
        return new IronSourceError(508, "Init Fail - " + adUnit + " - " + message);
    }
}

// Stand-in for IronSource's IronSourceError (ironSource mediation SDK).
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    public int mErrorCode;
    public String mErrorMsg;

    public IronSourceError(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }
}

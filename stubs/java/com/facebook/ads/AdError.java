// Stand-in for Audience Network's AdError (Facebook Audience Network SDK).
package com.facebook.ads;

public class AdError {
    private final String mMessage;

    AdError(String message) {
        mMessage = message;
    }

    public String getErrorMessage() {
        return mMessage;
    }
}

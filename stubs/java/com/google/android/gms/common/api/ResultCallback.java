// Stand-in for Play Services' ResultCallback (Google Play Services base).
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}

// Stand-in for Play Services' Result (Google Play Services base).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}

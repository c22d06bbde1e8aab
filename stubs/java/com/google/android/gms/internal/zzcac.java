// Stand-in for Play Services' internal geofence class (Google Play Services location), the type that
// Geofence.Builder builds. zzo reads a geofence of an alert intent's list: its request id, UTF-8.
package com.google.android.gms.internal;

import com.google.android.gms.location.Geofence;

import java.nio.charset.StandardCharsets;

public class zzcac implements Geofence {
    private final String requestId;
    private final int transitionTypes;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final long expiration;
    private final int loiteringDelay;
    private final int responsiveness;

    public zzcac(String requestId, int transitionTypes, double latitude, double longitude, float radius, long expiration, int loiteringDelay, int responsiveness) {
        this.requestId = requestId;
        this.transitionTypes = transitionTypes;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expiration = expiration;
        this.loiteringDelay = loiteringDelay;
        this.responsiveness = responsiveness;
    }

    /**
     * Only the request id comes back, with the other fields zero and expiration NEVER_EXPIRE,
     * where Play Services unparcels the whole geofence from these bytes.
     */
    public static zzcac zzo(byte[] bytes) {
        return new zzcac(new String(bytes, StandardCharsets.UTF_8), 0, 0, 0, 0, NEVER_EXPIRE, 0, 0);
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public String toString() {
        return "Geofence[" + requestId + " " + latitude + "," + longitude + " r=" + radius + " transitions=" + transitionTypes
                + " expires=" + expiration + " loiter=" + loiteringDelay + " responsiveness=" + responsiveness + "]";
    }
}

// Stand-in for Play Services' Geofence (Google Play Services location): a circular region with the
// transitions to report. Builder.build() makes the internal zzcac, as the callers check.
package com.google.android.gms.location;

import com.google.android.gms.internal.zzcac;

public interface Geofence {
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    int GEOFENCE_TRANSITION_DWELL = 4;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    final class Builder {
        private String requestId;
        private int transitionTypes;
        private int loiteringDelay;
        private int responsiveness;
        private double latitude;
        private double longitude;
        private float radius;
        /**
         * Defaults to NEVER_EXPIRE, where Play Services requires setExpirationDuration before
         * build.
         */
        private long expiration = NEVER_EXPIRE;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setLoiteringDelay(int loiteringDelayMs) {
            this.loiteringDelay = loiteringDelayMs;
            return this;
        }

        public Builder setNotificationResponsiveness(int responsivenessMs) {
            this.responsiveness = responsivenessMs;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long expiration) {
            this.expiration = expiration;
            return this;
        }

        public Geofence build() {
            // Only the request id is checked; Play Services also throws IllegalArgumentException
            // when no transition type or circular region was set.
            if (requestId == null) {
                throw new IllegalArgumentException("Request ID not set.");
            }
            return new zzcac(requestId, transitionTypes, latitude, longitude, radius, expiration, loiteringDelay, responsiveness);
        }
    }
}

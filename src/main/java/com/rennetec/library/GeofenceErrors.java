/*
 * Maps a geofencing status code to a readable message, which GeofenceStatusMapper logs.
 */
package com.rennetec.library;

/**
 * Texts for the status codes of the geofencing API.
 */
public class GeofenceErrors {

    public static String getErrorMessage(int statusCode) {
        switch (statusCode) {
            case 1000:
                return "Geofence service is not available now.";
            case 1001:
                return "Your app has registered too many geofences.";
            case 1002:
                return "You have provided too many PendingIntents to the addGeofences() call.";
            default:
                // Any other code, zero or negative included, falls through here and is reported
                // with its number appended.
                return "Unknown error: the Geofence service is not available now. Status " + statusCode;
        }
    }
}

package com.rennetec.library;

import android.util.Log;

/**
 * Reports an error that a geofence alert carries.
 */
public class GeofenceStatusMapper {

    public static void handleError(int errorCode) {
        Log.e("ProximitySDK", "Geofence alert error: " + GeofenceErrors.getErrorMessage(errorCode));
    }
}

/*
 * Keeps one static fused-location registration that forwards location fixes to a LocationTracker.
 * setApiClient must be given a connected client before a request registers anything. Both the
 * request and remove calls do nothing without a non-null context and the fine location permission.
 */
package com.rennetec.library;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class FusedLocationManager {



    private static GoogleApiClient apiClient;
    private static LocationRequest locationRequest;
    /**
     * Created once and reused; it keeps the tracker passed when it was first built, so trackers
     * passed in later calls do not receive fixes through it.
     */
    private static LocationListener locationListener;

    public static void requestLocationUpdates(Context context, LocationRequest request, final LocationTracker locationTracker) {
        if (context != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The check is by reference. The request is recorded even when the client was not
            // connected, so repeating the same request object returns here without registering
            // until removeLocationUpdates clears it.
            if (request == locationRequest) {
                if(SdkConfig.debugLogging) {
                    Logger2.logError(context, "ProximitySDK", "SWFusedLocationManager: requestLocationUpdates: Already updating location with this request.");
                }
                return;
            }
            if (apiClient != null && apiClient.isConnected()) {
                if(locationListener == null) {
                    locationListener = new LocationListener() {
                        @Override
                        public final void onLocationChanged(final Location location) {
                            locationTracker.updateLocation(location);
                        }
                    };
                }
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, locationListener);
            }
            locationRequest = request;
        }
    }

    public static void removeLocationUpdates(Context context, LocationTracker locationTracker) {
        if (context != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (apiClient != null && apiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, locationListener);
            }
            // Clearing the recorded request lets the same request object be registered again
            // later.
            locationRequest = null;
        }
    }

    public static void setApiClient(GoogleApiClient apiClient) {
        FusedLocationManager.apiClient = apiClient;
    }
}

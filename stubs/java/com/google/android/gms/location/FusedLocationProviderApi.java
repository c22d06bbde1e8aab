// Stand-in for Play Services' FusedLocationProviderApi (Google Play Services location): the fixes of the
// device's GPS provider (android.location.LocationManager of the client's context), handed to the
// listeners that location updates were requested for, through a connected client.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners = new ConcurrentHashMap<LocationListener, android.location.LocationListener>();

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        android.location.LocationListener platformListener = listeners.get(listener);
        if (platformListener == null) {
            platformListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            listeners.put(listener, platformListener);
        }
        // Only the GPS provider at the request's interval, called back on the main looper;
        // priority, fastest interval and the calling thread's looper, which Play Services uses,
        // are ignored.
        manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, platformListener, Looper.getMainLooper());
        return new PendingResult<Status>(new Status(0));
    }

    /**
     * No connected check here, unlike Play Services.
     */
    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platformListener = listener == null ? null : listeners.remove(listener);
        if (platformListener != null) {
            manager(client).removeUpdates(platformListener);
        }
        return new PendingResult<Status>(new Status(0));
    }
}

// Stand-in for Play Services' FusedLocationProviderApi (Google Play Services location): it keeps the
// listeners that location updates were requested for, through a connected client.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.CopyOnWriteArrayList;

public class FusedLocationProviderApi {
    private final CopyOnWriteArrayList<LocationListener> listeners = new CopyOnWriteArrayList<LocationListener>();

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        listeners.addIfAbsent(listener);
        return new PendingResult<Status>(new Status(0));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        listeners.remove(listener);
        return new PendingResult<Status>(new Status(0));
    }
}

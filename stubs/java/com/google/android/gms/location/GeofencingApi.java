// Stand-in for Play Services' GeofencingApi (Google Play Services location): it keeps the geofences added
// through a connected client, by request id, with the PendingIntent their alerts go to.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzcac;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GeofencingApi {
    private final HashMap<String, zzcac> geofences = new HashMap<String, zzcac>();
    private final HashMap<String, PendingIntent> alertIntents = new HashMap<String, PendingIntent>();

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    public synchronized PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        checkConnected(client);
        for (zzcac geofence : request.getGeofences()) {
            geofences.put(geofence.getRequestId(), geofence);
            alertIntents.put(geofence.getRequestId(), pendingIntent);
        }
        return new PendingResult<Status>(new Status(0));
    }

    public synchronized PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        checkConnected(client);
        Iterator<Map.Entry<String, PendingIntent>> it = alertIntents.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, PendingIntent> entry = it.next();
            if (entry.getValue().equals(pendingIntent)) {
                geofences.remove(entry.getKey());
                it.remove();
            }
        }
        return new PendingResult<Status>(new Status(0));
    }

    public synchronized PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> requestIds) {
        checkConnected(client);
        for (String id : requestIds) {
            geofences.remove(id);
            alertIntents.remove(id);
        }
        return new PendingResult<Status>(new Status(0));
    }
}

// Stand-in for Play Services' GeofencingApi (Google Play Services location): it keeps the geofences added
// through a connected client, by request id, with the PendingIntent their alerts go to. What tells it that
// the device crossed a geofence is the host's (sendTransition).
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzcac;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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

    /**
     * The device crossed the geofence: its alert intent is sent, with the transition and the geofence as
     * Play Services puts them. False when no geofence has that request id.
     */
    public synchronized boolean sendTransition(Context context, String requestId, int transition) throws PendingIntent.CanceledException {
        PendingIntent alert = alertIntents.get(requestId);
        if (alert == null) {
            return false;
        }
        ArrayList<byte[]> triggering = new ArrayList<byte[]>();
        triggering.add(requestId.getBytes(StandardCharsets.UTF_8));
        alert.send(context, 0, new Intent().putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", triggering));
        return true;
    }
}

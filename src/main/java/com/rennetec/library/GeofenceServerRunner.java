package com.rennetec.library;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzcac;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pulls the fence list from the server and syncs it with the geofencing API. It then reschedules
 * itself: the update interval on success, or UpdateScheduler's next delay when the server returns
 * null.
 */
public class GeofenceServerRunner implements Runnable {

    private Context context;

    public GeofenceServerRunner(Context context) {
        this.context = context;
    }

    /**
     * Gets a PendingIntent to send with the request to add or remove Geofences. Location Services
     * issues the Intent inside this PendingIntent whenever a geofence transition occurs for the
     * current list of geofences.
     *
     * @return A PendingIntent for the IntentService that handles geofence transitions.
     */
    private PendingIntent createPendingIntent() {
        // Request code 0 and the same intent on every call yield a matching PendingIntent, which
        // removeAllFences relies on.
        Intent intent = new Intent(context, ReceiveTransitionsIntentService.class);

        // We use FLAG_UPDATE_CURRENT so that we get the same pending intent back when calling
        // addgeofences() and removegeofences().
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }



    /**
     * Each server fence with a positive radius becomes a geofence to add. A known fence gets the
     * server's geometry and settings copied onto the existing object, and that object takes the
     * server copy's slot. Fields absent from the response therefore survive the later setItems. A
     * radius of 0 or less is never registered.
     */
    private void addOrUpdateFences(FenceList existingFenceList,ArrayList<Fence> fences,ArrayList<Geofence> addCandidates) {
        int size = fences.size();
        for (int i=0; i<size; i++) {
            Fence fence = fences.get(i);
            Fence existingFence = existingFenceList.findById(fence.getId());
            if (existingFence != null) {
                if (fence.getRadius() > 0) {
                    addCandidates.add(fence.toGeofence());
                    // Copy some attributes over that we don't want to lose (because they aren't in the server response)
                    existingFence.latitude = fence.getLatitude();
                    existingFence.longitude = fence.getLongitude();
                    existingFence.radius = fence.getRadius();
                    existingFence.name = fence.getName();
                    existingFence.flag = fence.getFlag();
                    existingFence.bleScan = fence.isBleScan();
                    existingFence.setExitStrategy(fence.getExitStrategy());
                    fences.set(i, existingFence);
                }
                else {
                    if (SdkConfig.debugEnabled)
                        Logger2.debug(context,"ProximitySDK", "GeofenceServerRunner: Fence id " + fence.getId() + " has invalid radius - skipping, leaving existing.");
                }
            }
            else {
                // This is new...  Send it on to geofencing API, but make sure reported radius is never 0.
                if (fence.getRadius() > 0)
                    addCandidates.add(fence.toGeofence());
                else {
                    if (SdkConfig.debugEnabled)
                        Logger2.debug(context,"ProximitySDK", "GeofenceServerRunner: Fence id " + fence.getId() + " has invalid radius - skipping.");
                }
            }
        }
    }
    /**
     * Removal ids are the known fences the server no longer returns. For example, known {1,2,3}
     * and server {2,3,4} give removal "1". Matches are deleted from the list getItems returns,
     * going backward so removals don't shift unvisited indexes.
     */
    private void collectRemovedIds(FenceList existingFenceList,ArrayList<Fence> fences,ArrayList<String> removeCandidates) {
        int size = fences.size();
        ArrayList<Fence> list = existingFenceList.getItems();

        // Known fences that the server no longer returns are removed from the geofencing API.
        // Drop every known fence that is still in the server list; use reverse iteration
        // so we can alter the contents of the list.
        for (int i=list.size()-1; i>=0; i--) {
            Fence f = list.get(i);
            boolean isInList = false;
            for (int j=0; j<size; j++) {
                Fence g = fences.get(j);
                if (g.getId() == f.getId()) {
                    isInList = true;
                    break;
                }
            }
            if (isInList)
                list.remove(i);
        }
        //Collect the ids of the fences that are left
        Iterator<Fence> iter = list.iterator();
        while (iter.hasNext()) {
            Fence f = iter.next();
            // Locale.US keeps the formatted id in ASCII digits whatever the device locale.
            removeCandidates.add(String.format(Locale.US, "%d", f.getId()));
        }
    }

    /**
     * Remove all geofences from Google Play services that were added with this
     * instance's pending intent.
     */
    @SuppressWarnings("unchecked")
    protected void removeAllFences() {
        // Removes by pending intent, so every geofence added with createPendingIntent is dropped
        // regardless of id.
        try {
            // The GeofencingApi.removeGeofences() method takes either a list of geofence IDs or
            // the PendingIntent that the method created originally from the geofence list. It
            // doesn't matter which method you use to remove the geofences. To remove the
            // geofences, make the removeGeofences() call.
            // We will do this by pending intent.  This does it all
            LocationServices.GeofencingApi.removeGeofences(
                    ProximityService.getInstance().googleApiClient,
                    // This is the same pending intent that was used in addGeofences().
                    createPendingIntent()).setResultCallback(new ResultCallback() {
                @Override
                public void onResult(Result result) {
                    Status status = (Status)result;
                    if (status.isSuccess()) {
                        // Successfully removed the previous set of geofences
                    } else {
                        // Get the error message
                        GeofenceErrors.getErrorMessage(status.getStatusCode());
                    }
                }
            });
        } catch (SecurityException securityException) {
            // Catch exception generated if the app does not use ACCESS_FINE_LOCATION permission.
            if (SdkConfig.debugEnabled)
                Logger2.error(context,"ProximitySDK","removeAllFencesFromGooglePlay: " + "GeofenceServerRunner: SecurityException: " + securityException.getMessage());
        }
    }

    /**
     * Build a geofence request.   Note that this routine expects there to be at least one
     * fence in the list.
     *
     * @return A request for fences that Location Services will add.
     */
    private GeofencingRequest buildRequest(ArrayList<Geofence> geofences) {
        // Null entries are skipped, and each remaining geofence must come from Geofence.Builder
        // because it is cast. The final check fails when nothing was added, so callers only pass a
        // non-empty list.
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        // Add the geofences to be monitored by geofencing service.
        if (geofences != null && !geofences.isEmpty()) {
            for (Geofence geofenceObj : geofences) {
                if (null != geofenceObj) {
                    com.google.android.gms.common.internal.zzbp.zzb(geofenceObj, "geofence can't be null.");
                    com.google.android.gms.common.internal.zzbp.zzb(geofenceObj instanceof zzcac, "Geofence must be created using Geofence.Builder.");

                    builder.zzhxq.add((zzcac) geofenceObj);
                }
            }
        }
        com.google.android.gms.common.internal.zzbp.zzb(true ^ builder.zzhxq.isEmpty(), "No geofence has been added to this request.");

        return new GeofencingRequest(builder.zzhxq, builder.zzhxr, builder.mTag);
    }

    /**
     * Adds geofences, which sets alerts to be notified when the device enters or exits one of the
     * specified geofences. Handles the success or failure results returned by addGeofences().
     */
    protected void addFences(ArrayList<Geofence> fences) {
        // The result is only logged. A failed add leaves the API unchanged while the fence list is
        // still saved by run().
        try {
            // The GeofencingApi.addGeofences() method takes a GeofencingRequest and a PendingIntent.
            LocationServices.GeofencingApi.addGeofences(
                    ProximityService.getInstance().googleApiClient,
                    // The GeofenceRequest object.
                    buildRequest(fences),
                    // A pending intent that that is reused when calling removeGeofences(). This
                    // pending intent is used to generate an intent when a matched geofence
                    // transition is observed.
                    createPendingIntent()
            ).setResultCallback(new ResultCallback() {
                @Override
                public void onResult(Result result) {
                    Status status = (Status)result;
                    if (status.isSuccess()) {
                        // Successfully registered
                    } else {
                        // Get the error message.
                        String errorMessage = GeofenceErrors.getErrorMessage(status.getStatusCode());
                        if (SdkConfig.debugEnabled) {
                            Logger2.debug(context, "ProximitySDK", "GeofenceServerRunner: addFencesToGooglePlay " + errorMessage);
                        }
                    }
                }
            });
        } catch (SecurityException securityException) {
            // Catch exception generated if the app does not use ACCESS_FINE_LOCATION permission.
            if (SdkConfig.debugEnabled)
                Logger2.debug(context, "ProximitySDK", "GeofenceServerRunner: addFencesToGooglePlay: SecrurityException: " + securityException.getMessage());
        }
    }

    protected void removeFences(ArrayList<String> removals) {
        try {
            // The GeofencingApi.removeGeofences() method takes a list of geofence ids here.
            LocationServices.GeofencingApi.removeGeofences(
                    ProximityService.getInstance().googleApiClient,
                    // This is the list.
                    removals
            ).setResultCallback(new ResultCallback() {
                @Override
                public void onResult(Result result) {
                    Status status = (Status)result;
                    if (status.isSuccess()) {
                        // Successfully removed
                    } else {
                        // Get the error message
                        String errorMessage = GeofenceErrors.getErrorMessage(status.getStatusCode());
                        if (SdkConfig.debugEnabled)
                            Logger2.debug(context,"ProximitySDK", errorMessage);
                    }
                }
            });
        } catch (SecurityException securityException) {
            // Catch exception generated if the app does not use ACCESS_FINE_LOCATION permission.
            if (SdkConfig.debugEnabled)
                Logger2.error(context,"ProximitySDK", "GeofenceServerRunner: removeFencesFromGooglePlay: SecrurityException: " + securityException.getMessage());

        }
    }

    /**
     * Records the absolute due time, then posts after the same delay. For example, a delay of
     * 60000 at time T records T+60000.
     */
    protected void scheduleNextUpdate(long delay) {
        if (SdkConfig.debugEnabled && SdkConfig.logLevel >= 2)
            Logger2.debug(context,"ProximitySDK", "GeofenceServerRunner: scheduleNextUpdate: " + String.valueOf(delay));
        UpdateScheduler.getInstance(context).setNextUpdate(System.currentTimeMillis() + delay);
        ProximityService.mainHandler.postDelayed( updateRunnable, delay );
    }
    public Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run goes to a new single-thread executor so the network work leaves the main
            // handler's thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(GeofenceServerRunner.this);
            executor.shutdown();
        }
    };

    /**
     * Order matters here. collectRemovedIds deletes matched fences from getItems()'s list, so
     * running it first could hide known fences from findById.
     */
    protected void computeFenceChanges(FenceList existingFences,ArrayList<Fence> fences,ArrayList<String> removals,ArrayList<Geofence> addCandidates) {
        addOrUpdateFences(existingFences, fences, addCandidates);
        collectRemovedIds(existingFences,fences,removals);

    }


	@Override
	public void run() {

		if (SdkConfig.debugEnabled)
			Logger2.debug(context,"ProximitySDK", "GeofenceServerRunner - starting.");

        SdkConfig config = SdkConfig.getInstance();
        UpdateScheduler updateScheduler = UpdateScheduler.getInstance(context);
        ServerAdapter sa = new ServerAdapter(context);
		ArrayList<Fence> fences = sa.getFences();
		// Location updates are rescheduled before the server result is checked, on both paths.
		ProximityService.getInstance().tracker.scheduleLocationUpdates(config.getScanInterval());

		if (fences != null) {
			if (SdkConfig.debugEnabled)
                Logger2.debug(context,"ProximitySDK", "GeofenceServerRunner - got " + fences.size() + " fences.");

            ArrayList<Geofence> addCandidates = new ArrayList<Geofence>();
            ArrayList<String> removeCandidates = new ArrayList<String>();

            FenceList list = FenceList.getInstance(context);
            computeFenceChanges(list,fences,removeCandidates,addCandidates);
            // With no client, or a client that is not connected, nothing is removed or added, yet
            // the server list is still stored below, keeping the fences that are due for removal.
            if (null != ProximityService.getInstance().googleApiClient && ProximityService.getInstance().googleApiClient.isConnected() && removeCandidates.size() > 0) {
                if (SdkConfig.debugEnabled) {
                    Logger2.debug(context,"ProximitySDK", "GeofenceServerRunner - removing " + removeCandidates.size() + " fences.");
                    Logger2.debug(context, "ProximitySDK", "GeofenceServerRunner - removing " + removeCandidates.toString());
                }
                removeFences(removeCandidates);
            } else {
                // The known list now holds only the fences the server dropped. Unless they were
                // removed above, they stay in the stored list so a later run removes them.
                fences.addAll(list.getItems());
            }
            if (null != ProximityService.getInstance().googleApiClient && ProximityService.getInstance().googleApiClient.isConnected() && addCandidates.size() > 0) {
                if (SdkConfig.debugEnabled) {
                    Logger2.debug(context,"ProximitySDK", "GeofenceServerRunner - adding " + addCandidates.size() + " fences.");
                    Logger2.debug(context,"ProximitySDK", "GeofenceServerRunner - adding " + addCandidates.toString());
                }
                addFences(addCandidates);
            }

            //Now that they are in the Google Api system, save the new list away in memory and on disk
            FenceList.getInstance(context).setItems(fences);

			// Now that the logic completed, attempt to remove and remake the runnable.
            ProximityService.mainHandler.removeCallbacks(updateRunnable);
            long delay = config.getGeofenceUpdateInterval();
			if (SdkConfig.debugEnabled)
                Logger2.info(context,"ProximitySDK", "GeofenceServerRunner - rescheduling geofence update in " + String.valueOf(delay));
            scheduleNextUpdate(delay);
            // Reset on success...
            updateScheduler.reset();
        } else {
            if (SdkConfig.debugEnabled)
                Logger2.debug(context,"ProximitySDK", "GeofenceServerRunner - got null fences list.");
            ProximityService.mainHandler.removeCallbacks(updateRunnable);
            // On failure the scheduler is not reset, so its delay carries over to the next
            // failure.
            long delay = updateScheduler.getNextDelay();
            if (SdkConfig.debugEnabled)
                Logger2.info(context,"ProximitySDK", "GeofenceServerRunner - rescheduling geofence update in " + String.valueOf(delay));
            scheduleNextUpdate(delay);
        }
        return;
	}
}

/*
 * Carries out a fence exit when its timer fires: it cancels that fence's exit timer, clears the
 * fence's notifications, sends or queues the exit notification, and hands the exit to the tracker.
 * It then clears or keeps the scan caches, may trigger a fence refresh, and stores the fence.
 * Location updates and ranging stop once FenceList reports no fence below the minimum radius.
 */
package com.rennetec.library;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.Geofence;

import java.util.TimerTask;

class GeoFenceExitTask extends TimerTask {

    private Context context;
    private Location location;
	private Fence fence;
	private Event event;
	public GeoFenceExitTask(Context context, Fence f, Event e) {
		fence = f;
		event = e;
		this.context = context;
		// The location is taken when the task is built, not when it runs, so the exit is reported
		// at that earlier position.
		location = fetchLocation();
	}
	protected Location fetchLocation() {
        LocationProvider provider = new LocationProvider(context);
        return  provider.getLastLocation();
    }

	@Override
	public void run() {

        SdkConfig.getInstance().cancelExitTimer(fence.getId());

        if (SdkConfig.debugEnabled)
            Logger2.debug(context,"ProximitySDK", "GeoFenceExitTask: Exiting fence " + fence.getId());

        NotificationHelper.getInstance(context).removeNotifications(fence);

        if (null != event) {
            // Delayed events are queued with type 3, the same type passed for an immediate exit
            // notification below; DelayedEventList drops the action if its date is -1.
            if (event.isDelayedAction()) {
                DelayedAction da = new DelayedAction(System.currentTimeMillis(),event,location,3,fence);
                DelayedEventList.getInstance(context).addEvent(context, da);
            }
            else {
                NotificationHelper.getInstance(context).sendFenceLocationNotification(location, 3, fence, event);
            }

            long time = System.currentTimeMillis();
            event.markShown(context, time);
            fence.matchesEvent(EventType.EXIT_EVENT, event);
        }
        ProximityService.getInstance().tracker.handleExit(context,location,fence,TriggerType.swGeoFenceExit);
        // BLE-scan fences with flag 1 get a second handleExit and keep their caches; all others
        // have their access point and beacon caches for this visit cleared.
        if (fence.isBleScan() && fence.getFlag() == 1) {
            if (SdkConfig.debugEnabled) {
                AreaScanCache.getInstance().getBeaconList(fence.getVisitID());
                AccessPointCache.getInstance().getAccessPoints(fence.getVisitID());
            }
            ProximityService.getInstance().tracker.handleExit(location,fence,TriggerType.swGeoFenceExit);
        }
        else {
            AccessPointCache.getInstance().clearScan(fence.getVisitID());
            AreaScanCache.getInstance().clearBeaconList(fence.getVisitID());
        }
        if (fence.refreshOnExit) {
            if (SdkConfig.debugEnabled) {
                Logger2.debug(context, "ProximitySDK", "GeoFenceExitTask: Exited fence caused the fences to be updated: " + fence.getId() + " " + fence.getName());
                Logger2.debug(context, "ProximitySDK", "GeoFenceExitTask: Exited fence scheduled wifi scan. " + fence.getId() + " " + fence.getName());
            }
            ProximityService.mainHandler.post(new GeofenceServerRunner(context).updateRunnable);
            ProximityService.getInstance().requestFenceUpdate();
        }

        //If Google already reports the fence as left, go straight to exited
        if (fence.lastTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            if (SdkConfig.debugEnabled)
                Logger2.debug(context, "ProximitySDK", "GeoFenceExitTask: Google already says we're out of fence " + fence.getId() + " so setting to exited.");
            fence.state = Fence.EXITED;
        }
        FenceList.getInstance(context).updateFence(fence);
        // Location updates and the ranging runnable stop only when no fence in a dwelled, entered
        // or ranging state has a radius below the configured minimum.
        if (!FenceList.getInstance(context).hasFenceBelowMinRadius()) {
            if (SdkConfig.debugEnabled) {
                Logger2.debug(context, "ProximitySDK", "GeoFenceExitTask: Done with ranging fences.  Stopping location updates");
            }
            //if there are no longer any geofences below the min radius then stop ranging for location updates
            ProximityService.getInstance().stopLocationUpdates();
            ProximityService.rangingHandler.removeCallbacks(ProximityService.getInstance().rangingRunnable);
        }

        //tell google to refresh the geofences
        ProximityService.getInstance().refreshLocation();

	}
	
}

/*
 * Turns OS geofence transitions and location-based range checks into fence state changes, exit
 * timers, notifications, delayed actions and tracking transitions. Fences are looked up and
 * persisted through the shared FenceList, pending exits are Timer objects kept in the config by
 * fence id, and ProximityService supplies the tracking runner and location refresh. An entry in
 * the exit-timer map means an exit is pending: enters and dwells cancel it, while exit scheduling
 * and range checks skip fences that already have one. Fences with a polygon or small radius need
 * ranging while the service is enabled, so for them location checks, not OS signals, decide exits
 * and dwells.
 */
package com.rennetec.library;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.location.Geofence;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

public class GeofenceEventHandler {

    private Clock clock;
    SdkConfig config;
    Context context;

    protected GeofenceEventHandler(Context context, SdkConfig config) {
        clock = createClock();
        this.context = context;
        this.config = config;
    }

    /**
     * Protected factory for the clock used for timestamps, so a subclass can supply a different
     * one.
     */
    protected Clock createClock() {
        return new Clock();
    }

    /**
     * Builds a new LocationProvider on every call, so each fence check asks a fresh provider for
     * the location.
     */
    protected Location getCurrentLocation() {
        return new LocationProvider(context).getLocation();
    }

    protected void handleGeofenceTransitionIntent(Intent intent) {
        // The OS has reported a geofence transition; perform the matching
        // enter, exit and dwell actions.

        if (intent.getAction().equals("geofence-transition")) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }

            // A missing transition extra becomes 0, which matches no case below but is still
            // stored as the fence's last transition.
            int transition = extras.getInt("transition", 0);

            String fenceIdStr = extras.getString("id");
            if (fenceIdStr == null) {
                return;
            }

            // A non-numeric id throws NumberFormatException, which is not caught here; negative
            // ids are ignored.
            Integer id = Integer.valueOf(fenceIdStr);
            if (id < 0) {
                return;
            }

            Fence fence = FenceList.getInstance(context).findById(id);
            if (fence == null) {
                return;
            }

            switch (transition) {
                case Geofence.GEOFENCE_TRANSITION_ENTER:
                    // We're inside a fence Google told us about.

                    if (!config.isServiceEnabled() || fence.checkEnter(context, getCurrentLocation())) {
                        // we're or think we're inside it - start a visit.

                        if (SdkConfig.debugLogging) {
                            Logger2.log(context, "ProximitySDK", "handleGeofenceTranstionIntent: Received GEOFENCE_TRANSITION_ENTER from google for " + id + " handling enter.");
                        }

                        // With the service disabled the location check is skipped and every
                        // reported enter is handled; otherwise the enter is only handled when the
                        // current location passes the fence's own check.
                        handleGeofenceEnter(id, fence);
                    } else if (fence.getState() != Fence.ENTERED && fence.getState() != Fence.DWELLED) {
                        if (SdkConfig.debugLogging) {
                            Logger2.log(context, "ProximitySDK", "handleGeofenceTranstionIntent: Received GEOFENCE_TRANSITION_ENTER from google for " + id + " ranging in.");
                        }

                        // Google reported an enter that the fence check did not confirm, so the
                        // fence is only put into range state and no enter event is produced here.
                        fence.enterRange();

                    } else {

                        // we're apparently already entered/in a visit, and in range.

                        if (SdkConfig.debugLogging) {
                            Logger2.log(context, "ProximitySDK", "handleGeofenceTranstionIntent: Received GEOFENCE_TRANSITION_ENTER from google for " + id + " but already entered with state " + fence.getState() + ".");
                        }
                    }

                    // Update service polling if moved inside a rangeable fence.
                    if (FenceList.getInstance(context).hasFenceBelowMinRadius()) {
                        if (SdkConfig.debugLogging) {
                            Logger2.log(context, "ProximitySDK", "handleGeofenceTranstionIntent: Moved inside fence " + id + " and we're inside of a rangable fence. Triggering location updates");
                        }

                        // Expects the service to be running; the location refresh and the posted
                        // runnable both come from the same service instance.
                        ProximityService.getService().refreshLocation();
                        ProximityService.handler.post(ProximityService.getService().locationUpdateRunnable);
                    }

                    break;
                // An exit already pending, or a fence that needs ranging, skips scheduling. The
                // range state then decides between leaving the exit to ranging and marking the
                // fence exited at once.
                case Geofence.GEOFENCE_TRANSITION_EXIT: {
                    // We've moved outside a Google fence
                    if (config.getExitTimer(id) == null && !isRangingRequired(fence)) {
                        // Just a regular exit.

                        if (SdkConfig.debugLogging) {
                            Logger2.log(context, "ProximitySDK", "handleGeofenceTranstionIntent: Received GEOFENCE_TRANSITION_EXIT from google for " + id + " scheduling exit.");
                        }

                        // Only a timer is started here; an enter or dwell before it fires cancels
                        // it through handleGeofenceEnter or handleGeofenceDwell.
                        scheduleGeofenceExit(id, fence);
                        fence.setTransition(Geofence.GEOFENCE_TRANSITION_EXIT);
                    } else if (fence.getState() != Fence.RANGE_IN && fence.getState() != Fence.RANGE_OUT) {
                        // Ranging will notice that the fence is outside radius and handle the exit.

                        if (SdkConfig.debugLogging) {
                            Logger2.log(context, "ProximitySDK", "handleGeofenceTranstionIntent: Received GEOFENCE_TRANSITION_EXIT from google for " + id + " deferring to range exit.");
                        }
                    } else {
                        // we're already ranged out of the fence

                        if (SdkConfig.debugLogging) {
                            Logger2.log(context, "ProximitySDK", "handleGeofenceTranstionIntent: Received GEOFENCE_TRANSITION_EXIT from google for " + id + " and we are ranged out so exiting.");
                        }

                        // force exiting
                        fence.state = Fence.EXITED;
                    }
                    break;
                }
                case Geofence.GEOFENCE_TRANSITION_DWELL:
                    // We've spent some time inside an Android fence.

                    if (!isRangingRequired(fence)) {
                        if (SdkConfig.debugLogging) {
                            Logger2.log(context, "ProximitySDK", "handleGeofenceTranstionIntent: Received GEOFENCE_TRANSITION_DWELL from google for " + id + " handling dwell.");
                        }
                        // Fences that need ranging get their dwell from checkDwellingFences
                        // instead.
                        handleGeofenceDwell(id, fence);
                    } else {
                        if (SdkConfig.debugLogging) {
                            Logger2.log(context, "ProximitySDK", "handleGeofenceTranstionIntent: Received GEOFENCE_TRANSITION_DWELL from google for " + id + " deferring to range dwell.");
                        }
                    }
                    break;
            }

            // Update fence to reflect last seen OS alert.
            fence.lastTransition = transition;
            // Runs for every transition, including ones no case matched, so the stored fence keeps
            // both the last OS alert and any state set above.
            FenceList.getInstance(context).updateFence(fence);
        }
    }

    /**
     * Three outcomes: a pending exit is cancelled and no enter event is made; a fence not yet
     * entered or dwelled takes the full enter path; an already entered or dwelled fence is only
     * logged.
     */
    protected void handleGeofenceEnter(int fenceId, Fence fence) {
        // We've moved into a fence managed by Android's geoservice.  Additionally, we may
        // or may not think we're inside the fence yet.
        if (config.getExitTimer(fenceId) != null) {
            // if an exit is scheduled, cancel the exit delay and don't generate an enter.
            config.cancelExitTimer(fenceId);
            fence.setTransition(Geofence.GEOFENCE_TRANSITION_ENTER);

            if (SdkConfig.debugLogging) {
                Logger2.log(context, "ProximitySDK", "geofence-transition: Canceled exit and ignored enter for fence " + fenceId);
            }

        } else if (fence.getState() != Fence.ENTERED && fence.getState() != Fence.DWELLED) {
            // if we're not monitoring this fence from within, need to handle the enter.

            boolean updateNeeded = true;

            clock.reset();

            // A DISCOVERED fence keeps updateNeeded true and always goes through discovery. Other
            // fences count as fresh while less time than the TTL has passed since fence.timestamp:
            // a ttlMinutes of 5 gives 300000 ms, so a fence stamped 200000 ms ago is fresh and one
            // stamped 300000 ms ago is stale. Without a TTL the poll interval is the limit.
            if (fence.getState() != Fence.DISCOVERED) {
                long delay = fence.ttlMinutes != null ? Long.valueOf(fence.ttlMinutes) * 60000 : SdkConfig.getInstance().getPollInterval();
                long diff = clock.now() - fence.timestamp;
                updateNeeded = (diff >= delay);
            }

            if (updateNeeded == false) {
                // is is a fresh-enough geofence?
                if (SdkConfig.debugLogging) {
                    Logger2.log(context, "ProximitySDK", "geofence-transition: Entered fence " + fenceId);
                }

                // A null event means nothing is sent. A delayed event is queued in
                // DelayedEventList with the current time; otherwise the notification goes out now.
                // Either way the event is marked shown and matched to the fence at once.
                Event enterEvent = fence.createEvent(context, EventType.ENTER_EVENT);
                if (enterEvent != null) {
                    if (enterEvent.isDelayedAction()) {
                        DelayedAction delayedAction = new DelayedAction(clock.now(), enterEvent, null, 1, fence);
                        DelayedEventList.getInstance(context).addEvent(context, delayedAction);
                    } else {
                        NotificationHelper.getInstance(context).sendFenceNotification(1, fence, enterEvent);
                    }

                    clock.reset();
                    enterEvent.markShown(context, clock.now());
                    fence.matchesEvent(EventType.ENTER_EVENT, enterEvent);
                }
            } else {
                // the geofence is too stale to enter. update it first, and then
                // process the enter after.
                if (SdkConfig.debugLogging) {
                    Logger2.log(context, "ProximitySDK", "geofence-transition: Entered fence " + fenceId + " but needs update...");
                }

                // Runs on its own thread, so this method returns before discovery finishes and the
                // steps below run without waiting for it.
                FenceDiscoveryTask discoveryTask = new FenceDiscoveryTask(context, fence);
                Thread discoveryThread = new Thread(discoveryTask);
                discoveryThread.start();
            }

            // Runs for fresh and stale fences alike, so a stale fence is still recorded as
            // entered, reset, given a new delay start and passed to tracking while discovery runs.
            fence.setTransition(Geofence.GEOFENCE_TRANSITION_ENTER);

            fence.reset();
            fence.setDelay(clock.now());

            ProximityService.getService().trackingRunner.processTransition(context, fence, TriggerType.swGeoFenceEnter);
            ProximityService.getService().triggerLocationUpdate();
        } else {

            if (SdkConfig.debugLogging) {
                Logger2.log(context, "ProximitySDK", "geofence-transition: Fence " + fenceId + " is already entered with state " + fence.getState());
            }
        }
    }

    protected void checkInsideFences() {
        // For all fences which we think we are not in, check to see if we should be.

        if (config.isServiceEnabled()) {

            // Walks the ids FenceList reports as exiting and hands any that now pass the enter
            // check to handleGeofenceEnter, which also cancels a pending exit for them.
            for (Integer fenceId : FenceList.getInstance(context).getExitingFenceIds()) {

                Fence fence = FenceList.getInstance(context).findById(fenceId);

                if (fence != null && fence.checkEnter(context, getCurrentLocation())) {

                    // Mark as entered, or process enter if not already.
                    if (SdkConfig.debugLogging) {
                        Logger2.log(context, "ProximitySDK", "checkInsideFences: Ranging into fence " + fenceId);
                    }

                    handleGeofenceEnter(fenceId, fence);
                }
            }
        }
    }

    /**
     * Any pending exit is cancelled even when the dwell itself is then ignored. Only fences whose
     * state value is below 2 produce a dwell event and tracking transition; fences in any other
     * state are only logged.
     */
    protected void handleGeofenceDwell(int fenceId, Fence fence) {
        if (config.getExitTimer(fenceId) != null) {
            // if an exit is scheduled, cancel it.
            config.cancelExitTimer(fenceId);

            if (SdkConfig.debugLogging) {
                Logger2.log(context, "ProximitySDK", "geofence-transition: Canceled exit for fence " + fenceId);
            }
        }

        if (fence.getState() < 2) {

            if (SdkConfig.debugLogging) {
                Logger2.log(context, "ProximitySDK", "geofence-transition: Dwelled in fence " + fenceId);
            }

            Event dwellEvent = fence.createEvent(context, EventType.DWELL_EVENT);

            if (dwellEvent != null) {
                if (dwellEvent.isDelayedAction()) {
                    DelayedAction newDelayedAction = new DelayedAction(clock.now(), dwellEvent, null, 2, fence);
                    DelayedEventList.getInstance(context).addEvent(context, newDelayedAction);
                } else {
                    NotificationHelper.getInstance(context).sendFenceNotification(2, fence, dwellEvent);
                }

                clock.reset();
                // mark the event as shown and count it (it may not be displayed if it shows later)
                dwellEvent.markShown(context, clock.now());
                fence.matchesEvent(EventType.DWELL_EVENT, dwellEvent);
            }

            // The tracking transition is processed whether or not a dwell event was created.
            ProximityService.getService().trackingRunner.processTransition(context, fence, TriggerType.swGeoFenceDwell);
            fence.setTransition(Geofence.GEOFENCE_TRANSITION_DWELL);

        } else {

            if (SdkConfig.debugLogging) {
                Logger2.log(context, "ProximitySDK", "geofence-transition: Ignoring dwell in fence " + fenceId + " because the state is " + fence.getState());
            }
        }
    }

    protected void checkDwellingFences() {
        // Delivers dwells ourselves for entered fences that need ranging,
        // once their dwell time has passed.
        if (config.isServiceEnabled()) {

            clock.reset();

            JSONArray activeArray = FenceList.getInstance(context).getActiveFenceIds();
            // A null array is treated as empty, and an element that cannot be read is logged and
            // skipped without ending the loop.
            for (int i = 0; activeArray != null && i < activeArray.length(); i++) {
                try {
                    Fence thisFence = FenceList.getInstance(context).findById(activeArray.getInt(i));

                    // Only entered fences that need ranging are checked, since the OS delivers
                    // dwells for the others. The dwell time is in seconds and is added in
                    // milliseconds to getDuration(): with a dwell time of 120, the dwell fires
                    // once now reaches getDuration() + 120000.
                    if (thisFence != null && thisFence.getState() == Fence.ENTERED && thisFence.hasPolygonOrSmallRadius() && createClock().now() >= thisFence.getDuration() + thisFence.getDwellTime() * 1000) {
                        if (SdkConfig.debugLogging) {
                            Logger2.log(context, "ProximitySDK", "checkInsideFences: Dwelled in fence " + thisFence.getId());
                        }

                        handleGeofenceDwell(thisFence.getId(), thisFence);
                    }
                } catch (JSONException ex) {
                    Logger2.logError(context, "ProximitySDK", "checkInsideFences: failed to get value from enteredList: " + String.valueOf(ex.getMessage()));
                }
            }
        }
    }

    /**
     * True only for polygon or small-radius fences while the service is enabled; for these, OS
     * exits and dwells are left to ranging.
     */
    private boolean isRangingRequired(Fence fence) {
        return (fence.hasPolygonOrSmallRadius() && config.isServiceEnabled());
    }

    protected void scheduleGeofenceExit(int id, Fence fence) {
        // Fence id 0 exits at once, and any other fence waits the config's send interval. The exit
        // event is created now, when the exit is scheduled, not when the timer fires.
        long delay = (id == 0) ? 0 : config.getSendInterval();

        if (SdkConfig.debugLogging) {
            Logger2.log(context, "ProximitySDK", "geofence-transition: Exiting fence " + id + " in " + delay + "ms.");
        }

        Event exitEvent = fence.createEvent(context,EventType.EXIT_EVENT);

        Timer timer = new Timer();
        // The timer is stored before it is scheduled, so that enters, dwells and the exit checks
        // find it as pending; with a zero delay the task may start right away.
        config.setExitTimer(id, timer);
        timer.schedule(new GeoFenceExitTask(context, fence, exitEvent), delay);
    }

    protected void checkOutsideFences() {
        // for all fences we think we're inside, check to see if we're still in it

        JSONArray activeArray = FenceList.getInstance(context).getActiveFenceIds();
        for (int i = 0; activeArray != null && i < activeArray.length(); i++) {
            try {
                Fence fence = FenceList.getInstance(context).findById(activeArray.getInt(i));
                if (fence != null && fence.hasPolygonOrSmallRadius()) {
                    // if we think we're in this fence, and we're out of it, trigger the exit timer

                    if (fence.checkExit(context, getCurrentLocation()) && config.getExitTimer(fence.getId()) == null) {

                        // Mark as ranged out, and schedule an exit.
                        if (SdkConfig.debugLogging) {
                            Logger2.log(context, "ProximitySDK", "checkOutsideFences: Ranging out of fence " + fence.getId());
                        }

                        // The pending-timer test above keeps repeated location updates from
                        // starting a second exit timer for a fence already ranged out.
                        fence.exitRange();
                        scheduleGeofenceExit(fence.getId(), fence);
                    }
                }
            } catch (JSONException ex) {
                Logger2.logError(context, "ProximitySDK", "checkOutsideFences: failed to get value from enteredList: " + String.valueOf(ex.getMessage()));
            }
        }
    }

    protected void closeVisits() {
        // clears out all visits as if we had just noticed each fence we believe we're in, was exited
        JSONArray activeArray = FenceList.getInstance(context).getActiveFenceIds();
        for (int i = 0; activeArray != null && i < activeArray.length(); i++) {
            try {
                Fence fence = FenceList.getInstance(context).findById(activeArray.getInt(i));
                if (fence == null) {
                    continue;
                }

                if (SdkConfig.debugLogging) {
                    Logger2.log(context, "ProximitySDK", "closeVisits: Closing visit for fence: " + fence.getId() + " visit: " + fence.getVisitID());
                }
                ProximityService service = ProximityService.getService();
                // A missing service or tracking runner returns from the whole method, leaving the
                // remaining fences unprocessed. Fence state is not changed here; each fence is
                // only passed to the runner as an exit at the current location.
                if (service == null) {
                    Logger2.logError(context, "ProximitySDK", "closeVisits: proximity service is null");
                    return;
                } else {
                    TrackingRunner trackingRunner = service.trackingRunner;
                    if (trackingRunner == null) {
                        Logger2.logError(context, "ProximitySDK", "closeVisits: swTrackingRunner is null");
                        return;
                    } else {
                        trackingRunner.processTransitionAtLocation(context, getCurrentLocation(), fence, TriggerType.swGeoFenceExit);
                    }
                }
            } catch (JSONException ex) {
                Logger2.logError(context, "ProximitySDK", "closeVisits: failed to get value from enteredList: " + String.valueOf(ex.getMessage()));
            }
        }
    }
}

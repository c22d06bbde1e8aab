/*
 * Runs as a background loop that wakes every second. Once its countdown drops below zero, it
 * drains queued tracking records from TrackingQueue and posts them with ServerAdapter, putting
 * them back if posting fails. Interrupting the thread ends the loop, and one final post runs in
 * finally on the way out. Other methods report single transitions through
 * ServerAdapter.trackTransition, or start a LocationRunnable thread for an area scan.
 * scheduleLocationUpdates reposts the service's location runnable on ProximityService's handler.
 */
package com.rennetec.library;

import android.content.Context;
import android.location.Location;

import java.util.Locale;

import org.json.JSONArray;

public class TrackingRunner implements Runnable {
    Context context;

    /**
     * Countdown measured in loop ticks of about one second; it starts at getSampleSize and is
     * reset to it each time a post is due.
     */
    long remainingInterval;

    public TrackingRunner(Context context) {
        this.context = context;
        this.remainingInterval = SdkConfig.getInstance().getSampleSize();
    }

    public void setInterval(long remainingInterval) {
        this.remainingInterval = remainingInterval;
    }

    protected void processTransitionAtLocation(Context context, Location location, ProximityObject transition, TriggerType triggerType) {
        if (SdkConfig.debug)
            Logger2.debug(context, "ProximitySDK", String.format(Locale.US, "SWTrackingRunner: Transition %d %s withTrigger %d", transition.getId(), transition.getName(), triggerType.getCode()));

        ServerAdapter trackingPoster = new ServerAdapter(context);
        trackingPoster.trackTransition(location, false, triggerType, transition);
    }

    /**
     * Same report as processTransitionAtLocation, but always with a null location; both pass false
     * as the second argument.
     */
    public void processTransition(Context context, ProximityObject transition, TriggerType triggerType) {
        if (SdkConfig.debug)
            Logger2.debug(context, "ProximitySDK", String.format(Locale.US, "SWTrackingRunner: Transition %d %s withTrigger %d", transition.getId(), transition.getName(), triggerType.getCode()));

        Location location = null;
        ServerAdapter trackingPoster = new ServerAdapter(context);
        trackingPoster.trackTransition(location, false, triggerType, transition);
    }

    /**
     * Runs the LocationRunnable on a new thread, so the caller returns without waiting for the
     * scan.
     */
    protected void startAreaScan(Location location, ProximityObject transition, TriggerType triggerType) {
        if (SdkConfig.debug)
            Logger2.debug(context, "ProximitySDK", String.format(Locale.US, "SWTrackingRunner: Area Scan %d %s withTrigger %d", transition.getId(), transition.getName(), triggerType.getCode()));

        Runnable locationRunnable = new LocationRunnable(this.context, location, triggerType, transition);

        Thread thread = new Thread(locationRunnable);
        thread.start();
    }

    /**
     * Reports an exit at the location where it happened.
     */
    public void handleExit(Context context, Location location, ProximityObject exited, TriggerType triggerType) {
        processTransitionAtLocation(context, location, exited, triggerType);
    }

    /**
     * Reports the area scan of an exited visit, from the scan caches it keeps.
     */
    public void handleExit(Location location, ProximityObject exited, TriggerType triggerType) {
        startAreaScan(location, exited, triggerType);
    }

    /**
     * Runs the service's location update after the given delay, replacing one still pending.
     */
    public void scheduleLocationUpdates(long delay) {
        // Requires ProximityService.getService() to be non-null. Removing pending posts of the
        // runnable first leaves exactly one post of it pending after the call.
        Runnable update = ProximityService.getService().locationUpdateRunnable;
        ProximityService.handler.removeCallbacks(update);
        ProximityService.handler.postDelayed(update, delay);
    }

    /**
     * Example: with a sample size of 3, successive calls leave 2, 1, 0 and -1, so the fourth call
     * returns true and resets to 3. A sample size N therefore posts every N+1 ticks, and
     * setInterval(0) makes the next call return true.
     */
    protected boolean isIntervalElapsed() {
        remainingInterval--;
        if (remainingInterval < 0) {
            remainingInterval = SdkConfig.getInstance().getSampleSize();
            return true;
        }
        return false;
    }

    protected void postTrackingRecords() {
        // Records are removed from the queue before posting, which is why both a false result and
        // an exception add the same array back.
        JSONArray records = getTrackingStore().takeRecords(SdkConfig.getInstance().isDormantMode());
        if (records.length() > 0) {
            ServerAdapter trackingPoster = createPoster();
            try {
                boolean result = trackingPoster.postTrackingRecords(records);
                if (!result) {
                    getTrackingStore().addRecords(records);
                    if (SdkConfig.debug) {
                        Logger2.error(context, "ProximitySDK", "SWTrackingRunner: postTrackingRecords failed - requeueing");
                    }
                }
            } catch (Exception ex) {
                getTrackingStore().addRecords(records);
                if (SdkConfig.debug) {
                    Logger2.error(context, "ProximitySDK", "SWTrackingRunner: Can't post tracking " + ex.getMessage());
                }
            }
        }
    }

    protected ServerAdapter createPoster() {
        return new ServerAdapter(context);
    }

    protected TrackingQueue getTrackingStore() {
        return TrackingQueue.getInstance(context);
    }

    @Override
    public void run() {
        if (SdkConfig.debug) {
            Logger2.debug(this.context, "ProximitySDK", "SWTrackingRunner: Tracking thread start.");
        }

        try {
            // Thread.interrupted clears the interrupt flag, and sleep clears it when it throws
            // InterruptedException. Either way the loop ends and the finally block still runs.
            while (!Thread.interrupted()) {
                Thread.sleep(1000L);
                if (isIntervalElapsed()) {
                    postTrackingRecords();
                }
            }
        } catch (InterruptedException e) {
            if (SdkConfig.debug) {
                Logger2.debug(this.context, "ProximitySDK", "SWTrackingRunner: Tracking has been interrupted.");
            }
        } finally {
            if (SdkConfig.debug) {
                Logger2.debug(this.context, "ProximitySDK", "SWTrackingRunner: Flushing tracking records.");
            }

            // Runs on every exit path, including an unexpected runtime exception in the loop, so
            // records queued since the last post are sent.
            postTrackingRecords();
        }
    }
}

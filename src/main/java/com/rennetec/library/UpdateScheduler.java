package com.rennetec.library;

import android.content.Context;

/**
 * When the server runners run next, their retry backoff, and the dormancy of the application data
 * runner. The application data times are absolute milliseconds and its delays minutes; the
 * geofence and wifi delays are milliseconds. A failed update waits its retry interval, doubled
 * for each further failure in a row up to the regular interval.
 */
public class UpdateScheduler {
    protected static UpdateScheduler instance;
    private boolean dormant;
    /** No application data update before this time; -1 lets the next run update. */
    private long nextUpdateTime = -1;
    private long scheduledUpdateTime;
    private long nextFenceUpdate;
    private long nextWifiUpdateTime;
    private int updateFailures;
    private int dormantFailures;
    private int fenceFailures;

    public static synchronized UpdateScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateScheduler();
        }
        return instance;
    }

    private static long backoff(long interval, int failures, long max) {
        long delay = interval << Math.min(failures, 16);
        return max > 0 ? Math.min(delay, max) : delay;
    }

    private long minutesUntil(long time, long now) {
        return Math.max(0, (time - now + 59999) / 60000);
    }

    public synchronized boolean isDormant() {
        return dormant;
    }

    public synchronized void setDormant(boolean dormant) {
        this.dormant = dormant;
    }

    public synchronized void setNextUpdateTime(long time) {
        nextUpdateTime = time;
    }

    /** The time the next run of the application data runner is posted for. */
    public synchronized void setScheduledUpdateTime(long time) {
        scheduledUpdateTime = time;
    }

    public synchronized boolean isUpdateDue(long now) {
        return nextUpdateTime <= now;
    }

    public synchronized boolean isDormantUpdateDue(long now) {
        return nextUpdateTime <= now;
    }

    public synchronized long getUpdateDelayMinutes(long now) {
        return minutesUntil(nextUpdateTime, now);
    }

    /**
     * Minutes until the next dormant update, or -1 when none is set.
     */
    public synchronized long getDormantDelayMinutes(long now) {
        return nextUpdateTime < 0 ? -1 : minutesUntil(nextUpdateTime, now);
    }

    public synchronized long nextRetryMinutes() {
        SdkConfig config = SdkConfig.getInstance();
        return backoff(config.getAppDataRetryMinutes(), updateFailures++, config.getUpdateIntervalMinutes());
    }

    public synchronized long nextDormantRetryMinutes() {
        SdkConfig config = SdkConfig.getInstance();
        return backoff(config.getDormantRetryMinutes(), dormantFailures++, config.getDormantIntervalMinutes());
    }

    public synchronized void onUpdateSucceeded() {
        updateFailures = 0;
    }

    public synchronized void onDormantUpdateSucceeded() {
        dormantFailures = 0;
    }

    /** The time the next geofence list update is posted for. */
    public synchronized void setNextUpdate(long time) {
        nextFenceUpdate = time;
    }

    /**
     * Milliseconds until the geofence list is fetched again after a failure.
     */
    public synchronized long getNextDelay() {
        SdkConfig config = SdkConfig.getInstance();
        return backoff(config.getRetryInterval(), fenceFailures++, config.getGeofenceUpdateInterval());
    }

    /** A successful geofence list update ends the backoff. */
    public synchronized void reset() {
        fenceFailures = 0;
    }

    /**
     * Milliseconds until the wifi network list is fetched again after a failure.
     */
    public long getRetryInterval() {
        return SdkConfig.getInstance().getRetryInterval();
    }

    public synchronized void setNextWifiUpdateTime(long time) {
        nextWifiUpdateTime = time;
    }
}

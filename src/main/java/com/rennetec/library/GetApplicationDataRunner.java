/*
 * Runs a repeating fetch of application data and server configuration. run calls
 * updateApplications, which asks UpdateScheduler whether the client is dormant and whether an
 * update is due, then either waits or fetches through ServerAdapter. A successful fetch stores the
 * UUID list in BleScanControl and saves and applies the server configuration. It may also
 * reconnect location updates and switch proximity monitoring and dormancy. Every branch of
 * updateApplications calls scheduleNextUpdate once, which records the target time in
 * UpdateScheduler and posts restartRunnable on handler. That runnable starts a new thread on this
 * same object, closing the loop until cancelUpdates removes the pending post.
 */
package com.rennetec.library;

import android.content.Context;
import android.os.Handler;

public class GetApplicationDataRunner implements Runnable {
    Context context;
    Handler handler;
    /**
     * Self-reference read by restartRunnable. The field initializer of restartRunnable runs before
     * the constructor assigns this, which works because the reference is read only when the post
     * fires.
     */
    GetApplicationDataRunner selfRunner;

    public GetApplicationDataRunner(Context activity){
        this.context = activity;
        // Handler() binds to the Looper of the constructing thread, so restartRunnable runs there;
        // constructing on a thread without a Looper throws a RuntimeException.
        handler = new Handler();
        selfRunner = this;
    }

    protected Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            // Each restart runs updateApplications, including fetchApplications, on a new thread
            // rather than on the handler's thread.
            Thread thread = new Thread(selfRunner);
            thread.start();
        }
    };

    /**
     * Removes only posts still pending; an update already running on its thread will still call
     * scheduleNextUpdate and post again.
     */
    protected void cancelUpdates() {
        cancelCallback(restartRunnable);
    }

    private void cancelCallback(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    private ServerAdapter createRequest() {
        return new ServerAdapter(context);
    }

    private static BleScanControl getAppCache() {
        return BleScanControl.getInstance();
    }

    protected void scheduleNextUpdate(long millisecondsFromNow) {
        if (SdkConfig.debugLogging && SdkConfig.logLevel >= 2) Logger2.log(context, "ProximitySDK", "GetApplicationDataRunner: scheduleNextUpdate: " + millisecondsFromNow);

        UpdateScheduler scheduler = UpdateScheduler.getInstance(context);
        long now = System.currentTimeMillis();
        // Stores an absolute time: a 600,000 ms delay at now 1,000,000 records 1,600,000.
        scheduler.setScheduledUpdateTime(now + millisecondsFromNow);

        handler.postDelayed(restartRunnable, millisecondsFromNow);
    }

    /**
     * updateApplications takes now from here, so a subclass can supply the clock, while
     * scheduleNextUpdate reads System.currentTimeMillis directly.
     */
    protected long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public void run() {
        updateApplications();
    }

    /**
     * Fetches the application data when an update is due, otherwise schedules the next attempt.
     * Intervals from the scheduler and the configuration are in minutes.
     */
    protected void updateApplications() {
        UpdateScheduler scheduler = UpdateScheduler.getInstance(context);
        long now = currentTimeMillis();
        // Dormant and not yet due: wait the scheduler's remaining dormant delay without fetching.
        if (scheduler.isDormant() && !scheduler.isDormantUpdateDue(now)) {
            long forcedInterval = scheduler.getDormantDelayMinutes(now);
            // A negative delay from the scheduler falls back to the configured dormant interval,
            // 1440 minutes by default, which is 86,400,000 ms.
            if (forcedInterval < 0) forcedInterval = SdkConfig.getInstance().getDormantIntervalMinutes();
            if (SdkConfig.debugLogging) new StringBuilder("getApplication. Schedule next update in ").append(forcedInterval * 60000);
            scheduleNextUpdate(forcedInterval * 60000);
            scheduler.setNextUpdateTime(now + forcedInterval * 60000);
        } else if (scheduler.isDormant() || scheduler.isUpdateDue(now)) {
            // Reached when dormant and the dormant update is due, or when active and the regular
            // update is due.
            ServerAdapter request = new ServerAdapter(context);
            ApplicationDataResponse response = request.fetchApplications();
            if (response.getStatusCode() >= 200 && response.getStatusCode() < 300) {
                getAppCache().setUuidList(response.getUuidList());
                // Saving comes before loadConfig, so the configuration applied is read after the
                // new server values are stored.
                ConfigLoader.saveServerConfig(context, response.getServerConfig());
                ProximityManager.getInstance().applyConfiguration(ConfigLoader.loadConfig(context));
                if (ProximityManager.getInstance().containsFusedLocationKey(response.getServerConfig())) {
                    ProximityService.getInstance().disconnectLocationClient();
                    ProximityService.getInstance().connectLocationClient();
                    ProximityService.getInstance().requestLocationUpdates();
                }
                // The dormancy key stops monitoring and sets dormant only on the switch into
                // dormancy; without the key, monitoring restarts if the client was dormant or
                // monitoring had stopped.
                if (ProximityManager.getInstance().containsDormancyKey(response.getServerConfig())) {
                    if (!scheduler.isDormant()) {
                        ProximityService.getInstance().stopMonitoring();
                        scheduler.setDormant(true);
                    }
                } else if (scheduler.isDormant() || !ProximityService.getInstance().isMonitoring()) {
                    if (SdkConfig.debugLogging) Logger2.log(context, "ProximitySDK", "getApplications: starting proximity monitoring...");
                    scheduler.setDormant(false);
                    ProximityService.getInstance().startMonitoring();
                }
                // Dormant clients wait the dormant interval and record an absolute next-update
                // time. Active ones wait getUpdateIntervalMinutes, which returns maxAgeMinutes
                // (1440 by default, 86,400,000 ms), and record -1.
                if (scheduler.isDormant()) {
                    if (SdkConfig.debugLogging)
                        new StringBuilder("getApplication succeeded. Dormant. Schedule next update in ").append(SdkConfig.getInstance().getDormantIntervalMinutes() * 60000);
                    scheduleNextUpdate(SdkConfig.getInstance().getDormantIntervalMinutes() * 60000);
                    scheduler.onDormantUpdateSucceeded();
                    scheduler.setNextUpdateTime(now + SdkConfig.getInstance().getDormantIntervalMinutes() * 60000);
                } else {
                    if (SdkConfig.debugLogging) new StringBuilder("getApplication succeeded. Schedule next update in ").append(SdkConfig.getInstance().getUpdateIntervalMinutes() * 60000);
                    scheduleNextUpdate(SdkConfig.getInstance().getUpdateIntervalMinutes() * 60000);
                    scheduler.onUpdateSucceeded();
                    scheduler.setNextUpdateTime(-1);
                }
            } else if (response.getStatusCode() == 401 && !request.isSackEnabled()) {
                // A 401 while isSackEnabled is false switches to dormant for the dormant interval
                // instead of retrying.
                long restartValue = SdkConfig.getInstance().getDormantIntervalMinutes();
                if (SdkConfig.debugLogging) new StringBuilder("getApplication failed. Authentication Error. Schedule next update in ").append(restartValue * 60000);
                scheduleNextUpdate(restartValue * 60000);
                scheduler.setNextUpdateTime(now + restartValue * 60000);
                scheduler.setDormant(true);
            } else if (scheduler.isDormant()) {
                // Other failures while dormant wait nextDormantRetryMinutes and record an absolute
                // time; 60 minutes, for example, is 3,600,000 ms.
                long retryInterval = scheduler.nextDormantRetryMinutes();
                if (SdkConfig.debugLogging) new StringBuilder("getApplication failed. Retrying in ").append(retryInterval * 60000);
                scheduleNextUpdate(retryInterval * 60000);
                scheduler.setNextUpdateTime(now + retryInterval * 60000);
            } else {
                // Other failures while active wait nextRetryMinutes and record -1, as the active
                // success path does.
                long retryInterval = scheduler.nextRetryMinutes();
                if (SdkConfig.debugLogging) new StringBuilder("getApplication failed. Retrying in ").append(retryInterval * 60000);
                scheduleNextUpdate(retryInterval * 60000);
                scheduler.setNextUpdateTime(-1);
            }
        } else {
            // Not due yet: wait the scheduler's remaining delay and record the absolute time.
            long updateDelay = scheduler.getUpdateDelayMinutes(now);
            if (SdkConfig.debugLogging) new StringBuilder("getApplication. Schedule next update in ").append(updateDelay * 60000);
            scheduleNextUpdate(updateDelay * 60000);
            scheduler.setNextUpdateTime(now + updateDelay * 60000);
        }
    }
}

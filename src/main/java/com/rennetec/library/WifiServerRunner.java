package com.rennetec.library;

import android.content.Context;

import java.util.ArrayList;

/**
 * This class is responsible for scheduling server requests for wifi networks.
 * Based on SDK configuration the wifi network list kept on the SDK is
 * refreshed periodically.
 */
public class WifiServerRunner implements Runnable {

    private Context context;
    /**
     * Starts a new thread running this runner, so run() does not execute on the handler's thread.
     */
    protected Runnable restartTask = new Runnable() {
        @Override
        public void run() {
            new Thread(WifiServerRunner.this).start();
        }
    };

    /**
     * Initializes the runnable responsible for requesting wifi networks from
     * the server.
     * @param context  the current application context
     */
    public WifiServerRunner(Context context) {
        this.context = context;
    }

    /**
     * Fetches the wifi networks from the server, keeps the local state of
     * networks already known and schedules the next update.
     */
    @Override
    public void run() {

        // Get wifi networks from the server

        SdkConfig config = SdkConfig.getInstance();
        ServerAdapter adapter = new ServerAdapter(context);
        ArrayList<WifiNetwork> networks = adapter.getWifiNetworks();

        // Update the timer

        ProximityService.getInstance().wifiTimer.update(config.getWifiTimerInterval());

        // Replace existing network metadata with properties from the server
        // and leave state intact. New networks are added to the list.

        if (networks != null) {
            int numberOfNetworks = networks.size();
            for (int i = 0; i < numberOfNetworks; i++) {
                WifiNetwork newNetwork = networks.get(i);
                // Matched by id. Local state is copied onto the server object. Networks absent
                // from the response are dropped because the whole list is replaced.
                WifiNetwork oldNetwork = WifiNetworkList.getInstance(context).getNetworkById(newNetwork.getId());
                if (oldNetwork != null) {
                    newNetwork.state = oldNetwork.getState();
                    newNetwork.stateTime = oldNetwork.stateTime;
                    newNetwork.lastState = oldNetwork.lastState;
                    newNetwork.enterIds = oldNetwork.enterIds;
                    newNetwork.exitIds = oldNetwork.exitIds;
                    newNetwork.dwellIds = oldNetwork.dwellIds;
                    newNetwork.visitId = oldNetwork.getVisitID();
                    newNetwork.setDuration(oldNetwork.getDuration());
                    networks.set(i, newNetwork);
                }
            }
            // Store the merged list
            WifiNetworkList.getInstance(context).setItems(networks);

            // Schedule the next cycle
            scheduleNextUpdate(config.getWifiUpdateInterval());
        } else {
            // A null result leaves the stored list untouched and retries after the retry interval.
            scheduleNextUpdate(UpdateScheduler.getInstance(context).getRetryInterval());
        }

        return;
    }

    /**
     * Schedules the wifi server timer periodically to request wifi network data
     * @param delay the number of milliseconds until the next retry
     */
    protected void scheduleNextUpdate(long delay) {
        if (SdkConfig.debug && SdkConfig.logLevel >= 2) {
            Logger2.log(context, "ProximitySDK", "WifiServerRunner: scheduleNextUpdate: ".concat(String.valueOf(delay)));
        }
        // Removing before posting keeps at most one restart pending, so repeated calls do not
        // stack runs.
        ProximityService.handler.removeCallbacks(restartTask);
        ProximityService.handler.postDelayed(restartTask, delay);
        UpdateScheduler.getInstance(context).setNextWifiUpdateTime(System.currentTimeMillis() + delay);
    }

}

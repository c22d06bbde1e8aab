package com.rennetec.library;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The library's background service, started by ProximityServiceManager with the command
 * "bootstrap" and by ReceiveTransitionsIntentService with "geofence-transition". It holds what
 * the runners and tasks share: the handlers, the tracking runner and the location client.
 * Its jobs (the server syncs, location updates, the geofence engine) run through the members
 * below; until they are started here, those members do nothing.
 */
public class ProximityService extends Service {
    private static ProximityService instance;
    public static boolean running = false;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Handler handler = new Handler(Looper.getMainLooper());
    public static Handler rangingHandler = new Handler(Looper.getMainLooper());

    public TrackingRunner trackingRunner;
    /** The same runner, as the exit tasks name it. */
    public TrackingRunner tracker;
    public GoogleApiClient googleApiClient;
    public WifiTimer wifiTimer = new WifiTimer();
    private boolean monitoring;

    public Runnable locationUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            requestLocationUpdates();
        }
    };

    public Runnable rangingRunnable = new Runnable() {
        @Override
        public void run() {
            triggerLocationUpdate();
        }
    };

    public static ProximityService getInstance() {
        return instance;
    }

    public static ProximityService getService() {
        return instance;
    }

    public static String getLocale(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        running = true;
        trackingRunner = new TrackingRunner(this);
        tracker = trackingRunner;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void connectLocationClient() {
        googleApiClient = new GoogleApiClient();
        googleApiClient.connect();
        FusedLocationManager.setApiClient(googleApiClient);
    }

    public void disconnectLocationClient() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    public void startMonitoring() {
        monitoring = true;
    }

    public void stopMonitoring() {
        monitoring = false;
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    public void requestLocationUpdates() {
    }

    public void stopLocationUpdates() {
    }

    public void triggerLocationUpdate() {
    }

    public void refreshLocation() {
    }

    public void requestFenceUpdate() {
    }

    /**
     * The period of the wifi scans.
     */
    public static class WifiTimer {
        private long interval;

        public void update(long interval) {
            this.interval = interval;
        }
    }
}

package com.rennetec.library;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The library's background service, started by ProximityServiceManager with the command
 * "bootstrap" and by ReceiveTransitionsIntentService with "geofence-transition". The bootstrap
 * starts the tracking upload, the delayed-action poller and the application data runner; that
 * runner starts monitoring once the server answers: the geofence and wifi network list syncs, the
 * location updates, and the BLE and wifi scans whose beacons and networks are discovered through
 * the server and entered or exited here.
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
    private volatile boolean monitoring;
    private boolean bootstrapped;
    private LocationTracker locationTracker;
    /** Location updates while a fence is ranged, and otherwise. */
    private LocationRequest rangingRequest;
    private LocationRequest locationRequest;
    private Thread trackingThread;
    private GetApplicationDataRunner applicationDataRunner;
    private GeofenceServerRunner geofenceRunner;
    private WifiServerRunner wifiRunner;
    private BleScanControl bleScanControl;
    /** Scan results are handled one at a time, off the main thread, as they ask the server. */
    private ExecutorService scanWorker;
    private long bleScanStart;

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

    private final BroadcastReceiver wifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final List<android.net.wifi.ScanResult> results = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getScanResults();
            scanWorker.execute(new Runnable() {
                @Override
                public void run() {
                    onWifiScan(results);
                }
            });
        }
    };

    private final ScanCallback bleScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            scanWorker.execute(new Runnable() {
                @Override
                public void run() {
                    onBeaconSeen(result);
                }
            });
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
        locationTracker = new LocationTracker(this, SdkConfig.getInstance());
        scanWorker = Executors.newSingleThreadExecutor();
        bleScanControl = new BleScanControl(this, new Runnable() {
            @Override
            public void run() {
                startBleScan();
            }
        }, new Runnable() {
            @Override
            public void run() {
                stopBleScan();
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "geofence-transition".equals(intent.getAction())) {
            new GeofenceEventHandler(this, SdkConfig.getInstance()).handleGeofenceTransitionIntent(intent);
        } else if (!bootstrapped && (intent == null || "bootstrap".equals(intent.getStringExtra("command")))) {
            bootstrap();
        }
        return START_STICKY;
    }

    /**
     * Applies the configuration and starts the background jobs. Monitoring starts when the
     * application data runner has heard from the server.
     */
    private void bootstrap() {
        bootstrapped = true;
        HashMap<String, String> config = ConfigLoader.loadConfig(this);
        if (config != null) {
            ProximityManager.getInstance().applyConfiguration(config);
        }
        connectLocationClient();
        trackingRunner.setInterval(SdkConfig.getInstance().getSampleSize());
        trackingThread = new Thread(trackingRunner);
        trackingThread.start();
        EventPoller poller = EventPoller.getInstance(this);
        poller.scheduleTask(poller.pollTask, 1000);
        if (SdkConfig.getInstance().isTrackAppStart()) {
            NfcAdapter nfc = NfcAdapter.getDefaultAdapter(this);
            new ServerAdapter(this).trackAppStart((LocationManager) getSystemService(LOCATION_SERVICE), (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE),
                    (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE), new BluetoothAdapterWrapper().isBluetoothEnabled(), nfc != null && nfc.isEnabled());
        }
        applicationDataRunner = new GetApplicationDataRunner(this);
        applicationDataRunner.restartRunnable.run();
    }

    @Override
    public void onDestroy() {
        stopMonitoring();
        if (applicationDataRunner != null) {
            applicationDataRunner.cancelUpdates();
        }
        if (trackingThread != null) {
            trackingThread.interrupt();
        }
        EventPoller.getInstance(this).stop();
        disconnectLocationClient();
        scanWorker.shutdown();
        bleScanControl.scheduler.shutdownNow();
        running = false;
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void connectLocationClient() {
        SdkConfig config = SdkConfig.getInstance();
        rangingRequest = LocationRequest.create().setInterval(config.getLocationInterval()).setFastestInterval(config.getLocationFastestInterval()).setPriority(config.getLocationPriority());
        locationRequest = LocationRequest.create().setInterval(config.getUpdateInterval()).setFastestInterval(config.getFastestInterval()).setPriority(config.getFallbackPriority());
        googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).build();
        googleApiClient.connect();
        FusedLocationManager.setApiClient(googleApiClient);
    }

    public void disconnectLocationClient() {
        if (googleApiClient != null) {
            stopLocationUpdates();
            googleApiClient.disconnect();
        }
    }

    /**
     * Syncs the geofence and wifi network lists, and starts the location updates and the scans.
     */
    public void startMonitoring() {
        monitoring = true;
        geofenceRunner = new GeofenceServerRunner(this);
        mainHandler.post(geofenceRunner.updateRunnable);
        wifiRunner = new WifiServerRunner(this);
        handler.post(wifiRunner.restartTask);
        registerReceiver(wifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        bleScanControl.activate();
        bleScanControl.scheduleScanStart(0);
        requestLocationUpdates();
    }

    /**
     * Stops all that startMonitoring started and removes the geofences from Play Services.
     */
    public void stopMonitoring() {
        if (!monitoring) {
            return;
        }
        monitoring = false;
        mainHandler.removeCallbacks(geofenceRunner.updateRunnable);
        handler.removeCallbacks(wifiRunner.restartTask);
        handler.removeCallbacks(wifiTimer);
        unregisterReceiver(wifiScanReceiver);
        bleScanControl.deactivate();
        BluetoothLeScanner scanner = getBleScanner();
        if (scanner != null) {
            scanner.stopScan(bleScanCallback);
        }
        if (googleApiClient != null && googleApiClient.isConnected()) {
            geofenceRunner.removeAllFences();
        }
        rangingHandler.removeCallbacks(rangingRunnable);
        stopLocationUpdates();
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    /**
     * Fused location updates, frequent while a fence below the minimum radius is ranged.
     */
    public void requestLocationUpdates() {
        boolean ranging = FenceList.getInstance(this).hasFenceBelowMinRadius();
        FusedLocationManager.requestLocationUpdates(this, ranging ? rangingRequest : locationRequest, locationTracker);
    }

    public void stopLocationUpdates() {
        FusedLocationManager.removeLocationUpdates(this, locationTracker);
    }

    /**
     * While a fence is ranged: asks for frequent fixes, delivers the dwells of ranged fences and
     * comes back after the scan interval.
     */
    public void triggerLocationUpdate() {
        rangingHandler.removeCallbacks(rangingRunnable);
        if (FenceList.getInstance(this).hasFenceBelowMinRadius()) {
            requestLocationUpdates();
            new GeofenceEventHandler(this, SdkConfig.getInstance()).checkDwellingFences();
            rangingHandler.postDelayed(rangingRunnable, SdkConfig.getInstance().getScanInterval());
        }
    }

    /**
     * Asks for location updates again, with the request that the fences now need.
     */
    public void refreshLocation() {
        stopLocationUpdates();
        requestLocationUpdates();
    }

    /**
     * A wifi scan now, as an exited fence may have networks of its own.
     */
    public void requestFenceUpdate() {
        if (monitoring) {
            handler.post(wifiTimer);
        }
    }

    private BluetoothLeScanner getBleScanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
    }

    /**
     * A scan with the filters of the UUID list; its stop is due after the scan duration.
     */
    private void startBleScan() {
        BluetoothLeScanner scanner = getBleScanner();
        if (scanner != null && monitoring) {
            bleScanStart = System.currentTimeMillis();
            scanner.startScan(bleScanControl.buildScanFilters(), new ScanSettings.Builder().build(), bleScanCallback);
        }
        bleScanControl.scheduleScanStop(SdkConfig.getInstance().getBeaconScanDuration());
    }

    /**
     * Beacons entered, dwelled or hovered and not seen in this scan are exited; the next scan is due after the scan
     * interval.
     */
    private void stopBleScan() {
        BluetoothLeScanner scanner = getBleScanner();
        if (scanner != null) {
            scanner.stopScan(bleScanCallback);
        }
        final long started = bleScanStart;
        scanWorker.execute(new Runnable() {
            @Override
            public void run() {
                for (Beacon beacon : new ArrayList<Beacon>(BeaconList.getInstance(ProximityService.this).getBeacons())) {
                    if ((beacon.getState() == Beacon.ENTERED || beacon.getState() == Beacon.DWELLED || beacon.getState() == Beacon.HOVERED) && beacon.lastSeenTime < started) {
                        transition(beacon, EventType.EXIT_EVENT, Beacon.EXITED, TriggerType.swBleExit);
                    }
                }
                BeaconList.getInstance(ProximityService.this).save();
            }
        });
        bleScanControl.scheduleScanStart(SdkConfig.getInstance().getBeaconScanInterval());
    }

    /**
     * An iBeacon advertisement (Apple's manufacturer data: 02 15, UUID, major, minor, power at
     * 1 m). A beacon seen for the first time is asked about on the server; one the server knows is
     * entered.
     */
    private void onBeaconSeen(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        byte[] data = record == null ? null : record.getManufacturerSpecificData(0x004c);
        if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data, 2, 21);
        String uuid = new UUID(buffer.getLong(), buffer.getLong()).toString();
        int major = buffer.getShort() & 0xffff;
        int minor = buffer.getShort() & 0xffff;
        BeaconList list = BeaconList.getInstance(this);
        Beacon beacon = list.findByUuidMajorMinor(uuid, major, minor);
        if (beacon == null) {
            beacon = new Beacon(uuid, major, minor, record.getDeviceName(), buffer.get());
            if (!bleScanControl.isUuidAllowed(beacon)) {
                return;
            }
            list.addOrUpdate(beacon);
        }
        long now = System.currentTimeMillis();
        beacon.rssi = result.getRssi();
        beacon.deviceAddress = result.getDevice().getAddress();
        beacon.rawData = record.getBytes();
        beacon.firstSeenTime = beacon.firstSeenTime == 0 ? now : beacon.firstSeenTime;
        beacon.lastSeenTime = now;
        if (beacon.getState() != Beacon.ENTERED && beacon.getState() != Beacon.DWELLED && beacon.getState() != Beacon.HOVERED) {
            if (beacon.lastEventId == -1) {
                new ServerAdapter(this).discoverBeacon(beacon);
            }
            if (beacon.lastEventId == 1) {
                transition(beacon, EventType.ENTER_EVENT, Beacon.ENTERED, TriggerType.swBleEnter);
            }
        }
        list.save();
    }

    /**
     * Known networks in the scan are entered once the server knows them (asked again after their
     * TTL); entered networks missing from the scan are exited.
     */
    private void onWifiScan(List<android.net.wifi.ScanResult> results) {
        WifiNetworkList list = WifiNetworkList.getInstance(this);
        ArrayList<WifiNetwork> seen = new ArrayList<WifiNetwork>();
        for (android.net.wifi.ScanResult result : results) {
            WifiNetwork network = list.findNetwork(result.SSID);
            if (network == null || seen.contains(network)) {
                continue;
            }
            seen.add(network);
            if (network.getState() != WifiNetwork.ENTERED && network.getState() != WifiNetwork.DWELLED) {
                if (network.lastState == -1 || network.isDwellDue()) {
                    new ServerAdapter(this).discoverWifiNetwork(network);
                }
                if (network.lastState == 1) {
                    transition(network, EventType.ENTER_EVENT, WifiNetwork.ENTERED, TriggerType.swWifiEnter);
                }
            }
            network.lastSeenTime = System.currentTimeMillis();
        }
        for (WifiNetwork network : new ArrayList<WifiNetwork>(list.getItems())) {
            if ((network.getState() == WifiNetwork.ENTERED || network.getState() == WifiNetwork.DWELLED) && !seen.contains(network)) {
                transition(network, EventType.EXIT_EVENT, WifiNetwork.EXITED, TriggerType.swWifiExit);
            }
        }
        list.save();
    }

    /**
     * Enters or exits a beacon or wifi network: its event is notified or delayed, and the
     * transition is tracked.
     */
    private void transition(ProximityObject object, EventType type, int state, TriggerType trigger) {
        long now = System.currentTimeMillis();
        if (object instanceof Beacon) {
            ((Beacon) object).state = state;
        } else {
            ((WifiNetwork) object).state = state;
        }
        if (type == EventType.ENTER_EVENT) {
            object.reset();
            object.setDelay(now);
        } else {
            NotificationHelper.getInstance(this).removeNotifications(object);
        }
        int kind = type == EventType.ENTER_EVENT ? 1 : 3;
        Event event = object.createEvent(this, type);
        if (event != null) {
            if (event.isDelayedAction()) {
                DelayedEventList.getInstance(this).addEvent(this, new DelayedAction(now, event, null, kind, object));
            } else if (object instanceof Beacon) {
                NotificationHelper.getInstance(this).sendBeaconNotification(kind, (Beacon) object, event);
            } else {
                NotificationHelper.getInstance(this).sendWifiNotification(kind, (WifiNetwork) object, event);
            }
            event.markShown(this, now);
            object.matchesEvent(type, event);
        }
        trackingRunner.processTransition(this, object, trigger);
    }

    /**
     * The periodic wifi scan. Each wifi network list update sets its period and scans at once.
     */
    public class WifiTimer implements Runnable {
        private long interval;

        public void update(long interval) {
            this.interval = interval;
            handler.removeCallbacks(this);
            if (monitoring) {
                handler.post(this);
            }
        }

        @Override
        public void run() {
            handler.removeCallbacks(this);
            if (monitoring) {
                ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).startScan();
                handler.postDelayed(this, interval);
            }
        }
    }
}

package com.rennetec.library;

import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Schedules BLE scan starts and stops and builds scan filters for the stored UUID list.
 */
public class BleScanControl {

    private static BleScanControl instance;
    /**
     * A single thread runs the scheduled start and stop tasks one at a time.
     */
    protected ScheduledExecutorService scheduler  = Executors.newScheduledThreadPool(1);
    private ArrayList<String> uuidList;
    private Context context;
    private Runnable startTask;
    protected Runnable stopTask;
    private boolean startPending;
    private boolean stopPending;
    private boolean active;
    public static final ParcelUuid eddystoneUuid = ParcelUuid.fromString("0000feaa-0000-1000-8000-00805f9b34fb");
    /**
     * Positions line up with hexToBytes output. Byte 0 and bytes 2-11 must match; byte 1 and bytes
     * 12-17 are ignored.
     */
    private static final byte[] serviceDataMask = { (byte) 0xff, 0,
            (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
            (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
            0, 0, 0, 0, 0, 0 };
    private static boolean enabled = true;
    private static boolean suspended = false;

    public BleScanControl(Context context, Runnable startTask, final Runnable stopTask) {

        this.context = context;
        this.startTask = startTask;
        loadUuidList();
        // Wraps the caller's stop task so the pending flags are cleared before it runs.
        this.stopTask = new Runnable() {
            @Override
            public void run() {
                onScanFinished(stopTask);
            }
        };
        // The most recently constructed instance is the one getInstance returns.
        instance = this;
        return;
    }

    public static BleScanControl getInstance() {
        return instance;
    }

    public static void setEnabled(Boolean value) {
        enabled = value;
    }

    /**
     * The ENABLE_BEACON_SCAN_FILTERING setting, which ProximityManager applies by this name.
     */
    public static void a(Boolean value) {
        setEnabled(value);
    }

    public static void setSuspended(boolean suspended) {
        BleScanControl.suspended = suspended;
    }

    private static byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[18];
        // Bytes 0 and 1 stay zero and digits fill from byte 2. compactUuid yields 20 hex digits,
        // which fill bytes 2-11.
        for (int i = 0, j = 2; i < len; i += 2, j++) {
            data[j] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
                    .digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    private byte[] uuidToBytes(UUID uuid) {
        ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
        // Big-endian order keeps the bytes in the UUID's textual order.
        bb.putLong(uuid.getMostSignificantBits());
        bb.putLong(uuid.getLeastSignificantBits());
        return bb.array();
    }

    private boolean isZeroPadded(String uuid) {
        if (uuid.length() < 24) return false;
        // Covers the middle three groups of a 36-character UUID, dashes included.
        String str = uuid.substring(9, 23);
        return str.equals("0000-0000-0000");
    }

    private ScanFilter buildIBeaconFilter(String uuid) {
        ScanFilter.Builder builder = new ScanFilter.Builder();
        ByteBuffer manufacturerData = ByteBuffer.allocate(23);
        ByteBuffer manufacturerDataMask = ByteBuffer.allocate(23);
        byte[] tempUuid = uuidToBytes(UUID.fromString(uuid));
        manufacturerData.put(0, (byte) 0x02);
        manufacturerData.put(1, (byte) 0x15);
        // The UUID occupies bytes 2-17 after the two fixed prefix bytes. Bytes 18-22 stay zero.
        for (int i = 2; i <= 17; i++) {
            manufacturerData.put(i, tempUuid[i - 2]);
        }
        for (int i = 0; i <= 17; i++) {
            manufacturerDataMask.put((byte) 0xff);
        }
        builder.setManufacturerData(0x4c, manufacturerData.array(), manufacturerDataMask.array());
        return builder.build();
    }

    private ScanFilter buildEddystoneFilter(String uuid) {
        uuid = compactUuid(uuid);
        return new ScanFilter.Builder()
                .setServiceUuid(eddystoneUuid)
                .setServiceData(eddystoneUuid, hexToBytes(uuid), serviceDataMask)
                .build();
    }

    private String compactUuid(String uuid) {
        String newString = uuid.substring(0, 8);
        // Keeps the first group (8 digits) and the last group (12 digits), dropping the zero
        // middle groups: 20 hex digits in all.
        newString = newString.concat(uuid.substring(24));
        return newString;
    }

    public static boolean isScanAllowed() {
        return !suspended && enabled;
    }

    private void loadUuidList() {
        try {
            Object uuidListObject = new ObjectPersister(context).readObject("sw_blesc");
            if (uuidListObject instanceof ArrayList) {
                uuidList = (ArrayList) uuidListObject;
                return;
            } else {
                if (SdkConfig.debug) {
                    Logger2.log(context, "ProximitySDK", "BLEScanControl: defaulting uuid list. Not array.");
                }
            }
        } catch (Exception e) {
            if (SdkConfig.debug) {
                Logger2.log(context, "ProximitySDK", "BLEScanControl: defaulting uuid list");
            }
        }
        // With an empty list, scheduleScanStart schedules nothing until setUuidList supplies
        // UUIDs.
        uuidList = new ArrayList<>();
    }

    private void saveUuidList() {
        try {
            new ObjectPersister(context).writeObject("sw_blesc", uuidList);
        } catch (Exception e) {
            if (SdkConfig.debug) {
                Logger2.log(context, "ProximitySDK", "BLEScanControl: Can't save uuid list. " + e.getMessage());
            }
        }
    }

    /**
     * Based on the results of the BLE scan start and stop control this method
     * tries to schedule the next start Runnable for the given number of
     * milliseconds in the future.
     * @param delay the number of milliseconds in the future to trigger the scan
     */
    public synchronized void scheduleScanStart(long delay) {
        // A start is scheduled only when active, with no start pending and a non-empty UUID list.
        // Otherwise the call does nothing.
        if (active) {
            if (!startPending) {
                if (uuidList.size() > 0) {
                    if (SdkConfig.debug) {
                        String.format("BLEScanControl scheduleBleScanStart - %d", delay);
                    }
                    scheduler.schedule(startTask, delay, TimeUnit.MILLISECONDS);
                    // Stays true until onScanFinished, so only one start is scheduled per cycle.
                    startPending = true;
                } else {
                    if (SdkConfig.debug) {
                    }
                }
            } else {
                if (SdkConfig.debug) {
                }
            }
        } else {
            if (SdkConfig.debug) {
            }
        }
        return;
    }

    /**
     * This method should be called when a scan has finished.
     */
    protected void onScanFinished(Runnable finishTask) {
        // Flags are cleared before the caller's task runs, so that task can schedule the next
        // start.
        synchronized (this) {
            stopPending = false;
            startPending = false;
        }
        finishTask.run();
        return;
    }

    /**
     * This method lets the client set the current list of UUIDs to scan.
     *
     * @param uuidList a stored list of UUIDs we are currently monitoring
     */
    public synchronized void setUuidList(ArrayList<String> uuidList) {
        this.uuidList = uuidList;
        // A save failure is only logged; the in-memory list is replaced regardless.
        saveUuidList();
    }

    /**
     * This method lets the client determine if a beacon is among the stored uuid list.
     * @param beacon the beacon to check
     * @return true if the beacon's UUID is in the list, or if scanning is not allowed
     */
    public boolean isUuidAllowed(Beacon beacon) {
        // When scanning is not allowed every beacon passes. UUIDs are compared ignoring case.
        if (isScanAllowed()) {
            for (String uuid : uuidList) {
                if (uuid.equalsIgnoreCase(beacon.getUuid())) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    public synchronized void deactivate() {
        active = false;
    }

    /**
     * Based on the results of the BLE scan start and stop control this method
     * tries to schedule the next stop Runnable for the given number of
     * milliseconds in the future.
     * @param delay the number of milliseconds in the future to trigger the scan
     */
    public synchronized void scheduleScanStop(long delay) {
        // A stop is scheduled only after a start was scheduled, and only once per cycle.
        if (startPending && !stopPending) {
            if (SdkConfig.debug) {
                String.format("BLEScanControl scheduleBleStopScan - %d", delay);
            }
            scheduler.schedule(stopTask, delay, TimeUnit.MILLISECONDS);
            stopPending = true;
        } else {
            if (SdkConfig.debug) {
            }
        }
        return;
    }

    public synchronized void activate() {
        active = true;
    }

    public boolean hasNearbyBeacon() {
        // An entered or dwelled beacon counts as nearby
        for (Beacon beacon : BeaconList.getInstance(context).getBeacons()) {
            if (beacon.getState() == Beacon.ENTERED ||
                    beacon.getState() == Beacon.DWELLED) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return an ArrayList of ScanFilter objects, or null if scanning is not allowed
     */
    public ArrayList<ScanFilter> buildScanFilters() {
        if (!isScanAllowed()) {
            // null means scanning is not allowed. An empty list means no usable UUIDs or an API
            // level below Lollipop.
            return null;
        }
        ArrayList<ScanFilter> scanFilters = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (String uuid : uuidList) {
                try {
                    ScanFilter scanFilter;
                    // UUIDs whose middle three groups are zero get the service-data filter; all
                    // others get the manufacturer-data filter.
                    if (isZeroPadded(uuid)) {
                        scanFilter = buildEddystoneFilter(uuid);
                    } else {
                        scanFilter = buildIBeaconFilter(uuid);
                    }
                    scanFilters.add(scanFilter);
                } catch (IllegalArgumentException e) {
                    // Malformed UUIDs are skipped
                }
            }
        }
        return scanFilters;
    }
}

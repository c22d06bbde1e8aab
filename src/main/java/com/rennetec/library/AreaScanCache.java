/*
 * Caches copies of beacon readings per area and per transmitter, keeping at most a configured
 * number of readings for each transmitter and preferring the strongest signals. Readings go in
 * through addBeacon, which keys them by the beacon's uuid, major and minor joined with colons.
 * They come out through getBeaconList, which flattens every transmitter's readings for one area
 * into a new list. The public methods are synchronized on the shared instance, and the private
 * helper that edits a list is only called from inside addBeacon's lock.
 */
package com.rennetec.library;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AreaScanCache {
    /**
     * Area id maps to a map from the "uuid:major:minor" key to that transmitter's stored readings.
     */
    private HashMap<String, HashMap<String, ArrayList<Beacon>>> beaconsByArea = new HashMap<>();
    private static AreaScanCache instance;

    protected AreaScanCache() {
    }

    /**
     * Creates the shared instance lazily on first call; after setInstance replaces it, this
     * returns the replacement.
     */
    public static AreaScanCache getInstance() {
        if (instance == null) {
            instance = new AreaScanCache();
        }
        return instance;
    }

    public static void setInstance(AreaScanCache instance) {
        AreaScanCache.instance = instance;
    }

    /**
     * Stores a clone of the reading rather than the caller's object, and drops the reading if
     * cloning fails. Below the cap from getMinSatellites the clone is appended; at the cap it
     * replaces the weakest stored reading only if strictly stronger. Example with cap 3 and stored
     * RSSIs -70, -80, -60: a new -75 replaces the -80 at index 1, while a new -80 is discarded.
     * With a cap of zero the list stays empty, because no RSSI exceeds Integer.MAX_VALUE.
     */
    private void addBeaconToScanList(ArrayList<Beacon> beacons, Beacon beacon) {
        try {
            beacon = (Beacon)beacon.clone();
        } catch (CloneNotSupportedException ex) {
            StringBuilder builder = new StringBuilder();
            builder.append("Area Scan: addBeaconToScanList failed to copy beacon ");
            builder.append(ex.getLocalizedMessage());
            return;
        }
        if (beacons.size() < SdkConfig.getInstance().getMinSatellites()) {
            beacons.add(beacon);
        } else {
            int weakestRssi = Integer.MAX_VALUE;
            int weakestInd = 0;
            int ind = 0;
            for (Beacon cachedBeacon: beacons) {
                if (cachedBeacon.getRssi() < weakestRssi) {
                    weakestRssi = cachedBeacon.getRssi();
                    weakestInd = ind;
                }
                ind++;
            }
            if (beacon.getRssi() > weakestRssi) {
                beacons.set(weakestInd, beacon);
            }
        }
    }


    /**
     * Returns a fresh list, empty when the area is unknown or was cleared, holding the stored
     * clones themselves, so changes made to them show in the cache.
     */
    public synchronized ArrayList<Beacon> getBeaconList(String areaId) {
        ArrayList<Beacon> outlist = new ArrayList<Beacon>();

        HashMap<String, ArrayList<Beacon>> hash = beaconsByArea.get(areaId);
        if (hash != null) {
            Iterator<Map.Entry<String, ArrayList<Beacon>>> it = hash.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, ArrayList<Beacon>> pair = it.next();

                for (Beacon beacon : pair.getValue()) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("Area Scan: getBeaconList ");
                    builder.append(areaId);
                    builder.append(" returning beacon ");
                    builder.append(beacon.getUuid());
                    builder.append(":");
                    builder.append(beacon.getMajor());
                    builder.append(":");
                    builder.append(beacon.getMinor());
                    outlist.add(beacon);
                }
            }
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("Area Scan: getBeaconList ");
            builder.append(areaId);
            builder.append(" beaconHash is null.");
        }
        return outlist;
    }

    // Readings are kept per transmitter; once a transmitter's list is full,
    // a stronger reading replaces the weakest one.
    public synchronized void addBeacon(String areaId, Beacon beacon) {
        // A newly created area map or transmitter list exists only locally until the two puts at
        // the end store it; for existing entries those puts rewrite the same objects.
        HashMap<String, ArrayList<Beacon>> hash = beaconsByArea.get(areaId);
        if (hash == null) {
            hash = new HashMap<>();
        }

        String key = beacon.getUuid() + ":" + beacon.getMajor() + ":" + beacon.getMinor();

        ArrayList<Beacon> transmitterBeacons = hash.get(key);
        if (transmitterBeacons == null) {
            // none of this transmitter found, add to the list
            transmitterBeacons = new ArrayList<>();
        }
        addBeaconToScanList(transmitterBeacons, beacon);

        StringBuilder builder = new StringBuilder();
        builder.append("Area Scan: adding beacon ");
        builder.append(key);
        builder.append(" to visit ");
        builder.append(areaId);

        hash.put(key, transmitterBeacons);
        beaconsByArea.put(areaId, hash);
    }

    /**
     * Empties the area's transmitter map but keeps the area entry, so getBeaconList then returns
     * an empty list.
     */
    public synchronized void clearBeaconList(String areaId) {
        HashMap<String, ArrayList<Beacon>> hash = beaconsByArea.get(areaId);
        if (hash != null) {
            hash.clear();
        }
    }
}

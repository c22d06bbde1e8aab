package com.rennetec.library;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;

public class BeaconList extends PersistentList<Beacon> {

    /**
     * singleton instance
     */
    protected static BeaconList instance;

    /**
     * private constructor
     */
    private BeaconList(Context context, String tag) {
        super(context, tag);
    }

    /**
     * Get an instance of the singleton beacon list
     */
    public static BeaconList getInstance(Context context) {
        // Only the first caller's context is used; later calls return the same instance whatever
        // context they pass.
        if (instance == null) {

            // The instance is assigned before the stored list is read, so a missing or unreadable
            // store still leaves an instance.
            instance = new BeaconList(context, "sw_bal");

            try {

                // read in beacons from storage
                ObjectPersister persister = new ObjectPersister(context);
                Object obj = persister.readObject("sw_bal");

                // Any other stored object leaves the items as constructed; element types are not
                // checked.
                if (obj instanceof ArrayList<?>) {
                    instance.setItems((ArrayList<Beacon>) obj);
                    new StringBuilder("Beacon List has ").append(instance.size()).append(" beacons...");
                }

            } catch (Exception e) {
                new StringBuilder("Beacon List is new ").append(e.getMessage());
            }

        }

        return instance;
    }


    /**
     * Search the array for a beacon
     */
    public synchronized Beacon findById(int beaconId) {
        for (Beacon beacon : items) {
            if (beacon.getId() == beaconId) {
                return beacon;
            }
        }
        return null;
    }

    /**
     * Search for a beacon by UUID, Major and Minor
     */
    public synchronized Beacon findByUuidMajorMinor(String uuid, int major, int minor) {
        for (Beacon beacon : items) {
            if (major == beacon.getMajor() && minor == beacon.getMinor() &&
                    uuid.equals(beacon.getUuid())) {
                return beacon;
            }
        }
        return null;
    }


    /**
     * Get the IDs of beacons whose state is between 0 and 3 (exclusive) and whose ID is set.
     */
    public synchronized JSONArray getActiveBeaconIds() {
        JSONArray activeBeacons = new JSONArray();
        for (Beacon beacon : items) {
            // Only states 1 and 2 count, and ID 0 is skipped; ID 42 is added as the string "42".
            if ((beacon.getState() > 0
                    && beacon.getState() < 3)
                    && beacon.getId() != 0) {
                activeBeacons.put(String.valueOf(beacon.getId()));
            }
        }
        return activeBeacons;
    }


    /**
     * Add or update a beacon in the list
     */
    public synchronized void addOrUpdate(Beacon newBeacon) {
        // Search for the given beacon in the array by UUID, Major, and Minor
        int count = items.size();
        Beacon thisBeacon;
        for (int i = 0; i < count; i++) {

            thisBeacon = items.get(i);
            // A beacon is identified by major, minor and UUID; the first match is replaced in
            // place and saved at once.
            if (thisBeacon.getMajor() == newBeacon.getMajor() &&
                    thisBeacon.getMinor() == newBeacon.getMinor() &&
                    thisBeacon.getUuid().equals(newBeacon.getUuid())) {
                items.set(i, newBeacon);
                save();
                return;
            }
        }

        // Not found. Just add the beacon to the array.
        items.add(newBeacon);
        save();
    }

    /**
     * Update beacon if exist, does not create new beacon
     */
    public synchronized boolean updateBeacon(Beacon newBeacon) {
        int count = items.size();
        Beacon thisBeacon;
        for (int i = 0; i < count; i++) {

            thisBeacon = items.get(i);
            if (thisBeacon.getMajor() == newBeacon.getMajor() &&
                    thisBeacon.getMinor() == newBeacon.getMinor() &&
                    thisBeacon.getUuid().equals(newBeacon.getUuid())) {
                // Unlike addOrUpdate, an unknown beacon is not added, nothing is saved, and false
                // is returned.
                items.set(i, newBeacon);
                save();
                return true;
            }
        }
        return false;
    }

    public ArrayList<Beacon> getBeacons() {
        return items;
    }
}

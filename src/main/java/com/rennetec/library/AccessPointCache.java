/*
 * Keeps, per visit id, a map from access point name to a capped list of cloned readings, and hands
 * a visit's readings back as one flat list. recordAccessPoint is the only writer. It finds or
 * creates the visit's map and the name's list, adds a clone through addAccessPoint, then stores
 * both back. getAccessPoints reads every list of a visit into a new list. clearScan empties a
 * visit's map but leaves its key in place. A shared instance comes from getInstance and can be
 * replaced through setInstance; no method synchronizes.
 */
package com.rennetec.library;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AccessPointCache {
    /**
     * Created on the first getInstance call unless setInstance has already installed one.
     */
    private static AccessPointCache instance;
    /**
     * Visit id, then access point name, then the readings kept for that name; every list is filled
     * only through addAccessPoint, which applies the getMaxSatellites cap.
     */
    private HashMap<String, HashMap<String, ArrayList<BeaconReading>>> scanHistory;

    public AccessPointCache() {
        scanHistory = new HashMap<String, HashMap<String, ArrayList<BeaconReading>>>();
    }

    public static AccessPointCache getInstance() {
        if (instance == null) {
            instance = new AccessPointCache();
        }
        return instance;
    }

    /**
     * The next getInstance returns the installed object; passing null makes the next getInstance
     * build a fresh, empty cache.
     */
    protected static void setInstance(AccessPointCache instance) {
        AccessPointCache.instance = instance;
    }

    /**
     * Stores the result of clone() rather than the caller's object. Below the cap it appends; at
     * the cap it finds the first entry with the lowest txPower and replaces it only if the new
     * reading is stronger. Example with cap 3 and powers [-70, -80, -60]: a new -75 replaces the
     * -80 at index 1, while a new -85 is dropped. If clone throws CloneNotSupportedException,
     * nothing is stored.
     */
    private void addAccessPoint(ArrayList<BeaconReading> accessPoints, BeaconReading accessPoint) {
        try {
            accessPoint = (BeaconReading) accessPoint.clone();
            if (accessPoints.size() < SdkConfig.getInstance().getMaxSatellites()) {
                accessPoints.add(accessPoint);
            } else {
                // List is full: replace the weakest entry if the new one is stronger
                int minTxPower = Integer.MAX_VALUE;
                // With a cap of zero or less the list stays empty, so minTxPower stays
                // Integer.MAX_VALUE and no reading can ever beat it.
                int minIndex = 0;

                int index = 0;
                for (BeaconReading ap : accessPoints) {
                    if (ap.getTxPower() < minTxPower) {
                        minTxPower = ap.getTxPower();
                        minIndex = index;
                    }
                    index++;
                }
                // Strict comparison, so a reading whose power equals the weakest leaves the list
                // unchanged.
                if (accessPoint.getTxPower() > minTxPower)
                    accessPoints.set(minIndex, accessPoint);
            }
        } catch (CloneNotSupportedException e) {
            new StringBuilder("Area Scan: addAccessPointToList failed to copy ap ").append(e.getLocalizedMessage());
        }
    }

    /**
     * Copies the entries of every name list for the visit into a fresh list, in HashMap iteration
     * order, so the order across names is not stable. It returns an empty list, never null, for an
     * unknown or cleared visit. The elements are the cached objects themselves.
     */
    public ArrayList<BeaconReading> getAccessPoints(String beaconVisitId) {
        ArrayList<BeaconReading> accessPoints = new ArrayList<BeaconReading>();
        HashMap<String, ArrayList<BeaconReading>> apHash = scanHistory.get(beaconVisitId);
        if (apHash != null) {
            Iterator it = apHash.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                ArrayList<BeaconReading> apis = (ArrayList<BeaconReading>) pair.getValue();
                for (BeaconReading api : apis) {
                    new StringBuilder("Area Scan: getApList ").append(beaconVisitId).append(" returning accessPoint ").append(api.getName()).append(":").append(api.getIdentifier()).append(":").append(api.getAddress());
                    accessPoints.add(api);
                }
            }
        } else {
            new StringBuilder("Area Scan: getApList ").append(beaconVisitId).append(" apHash is null.");
        }
        return accessPoints;
    }

    public void recordAccessPoint(String beaconVisitId, BeaconReading accessPoint) {
        HashMap<String, ArrayList<BeaconReading>> apHash = scanHistory.get(beaconVisitId);
        if (apHash == null)
            apHash = new HashMap<String, ArrayList<BeaconReading>>();

        // Readings are grouped by getName(), so readings with equal names share one capped list.
        ArrayList<BeaconReading> accessPoints = apHash.get(accessPoint.getName());
        if (accessPoints == null)
            accessPoints = new ArrayList<BeaconReading>();

        addAccessPoint(accessPoints, accessPoint);

        if (SdkConfig.debug) {
            if (SdkConfig.logLevel >= 2) {
                new StringBuilder("Area Scan: adding access point ").append(accessPoint.getName()).append(" to visit ").append(beaconVisitId);
            }
        }

        // Both puts are needed when the map or the list was created above, because new objects are
        // not yet reachable from scanHistory; for existing ones they only re-insert the same
        // reference.
        apHash.put(accessPoint.getName(), accessPoints);
        scanHistory.put(beaconVisitId, apHash);
    }

    /**
     * Only empties the map, so getAccessPoints then returns an empty list and the next
     * recordAccessPoint reuses the same map.
     */
    public void clearScan(String beaconVisitId) {
        HashMap<String, ArrayList<BeaconReading>> apHash = scanHistory.get(beaconVisitId);
        if (apHash != null)
            apHash.clear();
    }
}

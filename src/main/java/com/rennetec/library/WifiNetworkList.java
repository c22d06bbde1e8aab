/*
 * Keeps one shared list of WifiNetwork items, plus the SSID and BSSID the Wifi Scanner is
 * connected to. On the first getInstance call it restores the list and both strings from stored
 * objects under separate keys. Lookups by SSID or id, the status summary and the active id and
 * visit id lists all read the items under the instance lock. updateNetwork replaces an entry by id
 * and calls save(), while setSsid and setBssid store their value under their own key.
 */
package com.rennetec.library;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;

public class WifiNetworkList extends PersistentList<WifiNetwork> {

    /**
     * Created on the first getInstance call and returned by every later call, whatever context
     * they pass.
     */
    protected static WifiNetworkList instance;

    private String ssid;
    private String bssid;

    /**
     * Returns the first item whose ssid equals the argument, or null if none does; a null argument
     * throws NullPointerException because equals is called on it.
     */
    public synchronized WifiNetwork findNetwork(String ssid) {
        WifiNetwork network = null;
        for (WifiNetwork n : items) {
            if (ssid.equals(n.ssid)) {
                network = n;
                break;
            }
        }
        return network;
    }

    private WifiNetworkList(Context context, String file) {
        super(context, file);
    }

    public static WifiNetworkList getInstance(Context context) {
        if (instance == null) {

            // Create the singleton list of wifi networks

            instance = new WifiNetworkList(context, "sw_wnal");

            // Read any saved networks and add to the singleton

            try {
                // The stored object is used only if it is an ArrayList, and its elements are not
                // checked. Any other object or a read exception leaves the list as the constructor
                // built it.
                Object listObject = new ObjectPersister(context).readObject("sw_wnal");
                if (listObject instanceof ArrayList) {
                    instance.setItems((ArrayList) listObject);
                }
            } catch (Exception e) {
                // Keep the empty list
            }

            // Read any saved SSID the Wifi Scanner is currently connected to

            try {
                // Restoring through setSsid also writes the value back under the same key.
                Object wifiObject = new ObjectPersister(context).readObject("sw_wncssid");
                if (wifiObject instanceof String) {
                    instance.setSsid((String) wifiObject);
                }
            } catch (Exception e) {
                // No saved SSID
            }

            // Read any saved BSSID the Wifi Scanner is currently connected to

            try {
                Object wifiObject = new ObjectPersister(context).readObject("sw_wncbssid");
                if (wifiObject instanceof String) {
                    instance.setBssid((String) wifiObject);
                }
            } catch (Exception e) {
                // No saved BSSID
            }
        }
        return instance;
    }

    /**
     * A network counts as active when its state is 1 or 2. A pending state of 1 outranks scanning:
     * with one BLE-enabled network in state 2 and another with pending state 1, the result is 2.
     */
    public synchronized int getWifiStatus() {

        boolean isScanning = false;
        boolean isCritical = false;

        if (items != null) {
            for (WifiNetwork object : items) {
                int state = object.getState();
                if (object.isBleScanEnabled() && state > 0 && state < 3) {
                    isScanning = true;
                }
                if (object.getPendingState() == 1) {
                    isCritical = true;
                }
            }
        }

        // 2 if a network has pending state 1, else 1 if scanning, else 0
        int rc = 0;
        if (isCritical) {
            rc = 2;
        } else if (isScanning) {
            rc = 1;
        }
        return rc;
    }

    public synchronized WifiNetwork getNetworkById(int id) {
        WifiNetwork rc = null;
        for (WifiNetwork zone : items) {
            if (id == zone.getId()) {
                rc = zone;
                break;
            }
        }
        return rc;
    }

    /**
     * Only the first item with a matching id is replaced, and save() runs only then; with no match
     * nothing is stored and the result is false.
     */
    public synchronized boolean updateNetwork(WifiNetwork network){
        boolean updated = false;
        for (int i = 0, length = items.size(); i < length; i++) {
            if (network.getId() == items.get(i).getId()) {
                items.set(i, network);
                updated = true;
                save();
                break;
            }
        }
        return updated;
    }

    /**
     * Ids are added as strings, in list order, for networks in state 1 or 2.
     */
    public synchronized JSONArray getActiveNetworkIds() {
        JSONArray rc = new JSONArray();
        if (items != null) {
            for (WifiNetwork network : items) {
                int state = network.getState();
                if (state > 0 && state < 3) {
                    rc.put(String.valueOf(network.getId()));
                }
            }
        }
        return rc;
    }

    /**
     * Uses the same state range as getActiveNetworkIds, so both lists cover the same networks in
     * the same order.
     */
    public synchronized ArrayList<String> getVisitIds() {

        ArrayList<String> visitIds = new ArrayList<>();

        for (WifiNetwork network : items) {
            int state = network.getState();
            if (state > 0 && state < 3) {
                visitIds.add(network.getVisitID());
            }
        }
        return visitIds;
    }

    public synchronized void setBssid(String bssid) {
        this.bssid = bssid;
        String key = "sw_wncbssid";
        saveValue(key, this.bssid);
    }

    public synchronized String getSsid() {
        return ssid;
    }

    public synchronized void setSsid(String ssid) {
        this.ssid = ssid;
        String key = "sw_wncssid";
        saveValue(key, this.ssid);
    }
}

package com.rennetec.library;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The server's application data: its HTTP status, the beacon UUIDs to scan for and the
 * configuration overrides (maps with "key", "value" and optional "app_id" and "platform").
 */
public class ApplicationDataResponse {
    private int status;
    private ArrayList<String> uuids = new ArrayList<String>();
    private ArrayList<HashMap<String, String>> clientOverrides = new ArrayList<HashMap<String, String>>();

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatusCode() {
        return status;
    }

    public void setUuids(ArrayList<String> uuids) {
        this.uuids = uuids;
    }

    public ArrayList<String> getUuidList() {
        return uuids;
    }

    public void setClientOverrides(ArrayList<HashMap<String, String>> clientOverrides) {
        this.clientOverrides = clientOverrides;
    }

    public ArrayList<HashMap<String, String>> getServerConfig() {
        return clientOverrides;
    }
}

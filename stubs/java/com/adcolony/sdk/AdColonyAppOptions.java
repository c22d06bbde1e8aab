// Stand-in for AdColony's AdColonyAppOptions (AdColony SDK); d holds the options as JSON.
package com.adcolony.sdk;

import org.json.JSONObject;

public class AdColonyAppOptions {
    public JSONObject d = new JSONObject();

    public AdColonyAppOptions setOriginStore(String store) {
        w.a(d, "origin_store", store);
        return this;
    }

    public AdColonyAppOptions setAppVersion(String version) {
        w.a(d, "app_version", version);
        return this;
    }
}

// Stand-in for Play Services' GeofencingRequest (Google Play Services location): the geofences to add,
// with the initial trigger and a tag. Its Builder's fields keep their internal names, as callers use them.
package com.google.android.gms.location;

import com.google.android.gms.internal.zzcac;

import java.util.ArrayList;
import java.util.List;

public class GeofencingRequest {
    private final List<zzcac> geofences;
    private final int initialTrigger;
    private final String tag;

    public GeofencingRequest(List<zzcac> geofences, int initialTrigger, String tag) {
        this.geofences = geofences;
        this.initialTrigger = initialTrigger;
        this.tag = tag;
    }

    public List<zzcac> getGeofences() {
        return geofences;
    }

    public static final class Builder {
        public final List<zzcac> zzhxq = new ArrayList<zzcac>();
        /** Enter and dwell are reported for a device already inside when the fence is added. */
        public int zzhxr = 5;
        public String mTag = "";
    }
}

package com.rennetec.library;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's current location: the newest last known fix of the location providers, or null
 * when there is none or the location permission is missing.
 */
public class LocationProvider {
    private final Context context;

    public LocationProvider(Context context) {
        this.context = context;
    }

    public Location getLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager != null) {
            for (String provider : manager.getProviders(true)) {
                try {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                } catch (SecurityException e) {
                    // no location permission
                }
            }
        }
        return best;
    }

    public Location getLastLocation() {
        return getLocation();
    }
}

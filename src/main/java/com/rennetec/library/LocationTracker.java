/*
 * Receives location fixes, keeps the latest one that is newer or has moved, and on each fix runs
 * the fence range checks when the service is enabled. The fence checks run on every fix, whether
 * or not it replaced the stored location, with the inside check before the outside check.
 */
package com.rennetec.library;

import android.content.Context;
import android.location.Location;

public class LocationTracker {

    private Context context;
    private SdkConfig config;
    private Location lastLocation;

    public LocationTracker(Context context, SdkConfig config) {
        this.context = context;
        this.config = config;
    }

    /**
     * A fix is better when it has a later time or different coordinates, so one at the same time
     * and place, or an older one at the same place, is not kept. An older fix at another place
     * still replaces it. With no stored location every fix is better.
     */
    private static boolean isBetterLocation(Location currentBestLocation, Location location) {
        // A new location is always better than no location
        boolean isBetter = true;
        if (currentBestLocation != null) {
            // Better if it is newer or the position changed
            boolean isNewer = location.getTime() > currentBestLocation.getTime();

            boolean isMoved = location.getLatitude()  != currentBestLocation.getLatitude() ||
                    location.getLongitude() != currentBestLocation.getLongitude();

            isBetter = (isNewer || isMoved);
        }
        return isBetter;
    }

    public void updateLocation(Location location) {
        boolean isBetter = isBetterLocation(lastLocation, location);
        String message = "mLocationListener (location trace) - ";

        if (isBetter) {
            message += "better location found - ";
        } else {
            message += "not better location found - ";
        }

        message += ("provider " + location.getProvider() + " ");
        message += ("latitude " + String.valueOf(location.getLatitude()) + " ");
        message += ("longitude " + String.valueOf(location.getLongitude()) + " ");
        message += ("accuracy " + String.valueOf(location.getAccuracy()) + " ");
        message += ("speed " + String.valueOf(location.getSpeed()) + " ");
        message += ("bearing " + String.valueOf(location.getBearing()));

        if (SdkConfig.debugLogging) {
            Logger2.log(context, "ProximitySDK", message);
        }

        if(isBetter) {
            lastLocation = location;
        }

        // when the service is enabled, check which fences we entered and which we left
        if (config.isServiceEnabled()) {
            // A new handler is made for each fix using SdkConfig.getInstance() rather than the
            // config field; createFenceMonitor can be overridden to supply another.
            GeofenceEventHandler mFenceMonitor = createFenceMonitor();
            mFenceMonitor.checkInsideFences();
            mFenceMonitor.checkOutsideFences();
        }
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    protected GeofenceEventHandler createFenceMonitor() {
        return new GeofenceEventHandler(context, SdkConfig.getInstance());
    }


}

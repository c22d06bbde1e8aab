// Stand-in for Play Services' LocationListener (Google Play Services location).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}

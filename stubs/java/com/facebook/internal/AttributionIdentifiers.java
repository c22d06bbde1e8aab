// Stand-in for the Facebook SDK's AttributionIdentifiers (Facebook Android SDK): the advertising id
// comes from Play Services' AdvertisingIdClient; no Facebook app is installed to give an attribution id.
package com.facebook.internal;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AttributionIdentifiers {
    private String androidAdvertiserId;
    private boolean limitTracking;

    public static AttributionIdentifiers getAttributionIdentifiers(Context context) {
        AttributionIdentifiers identifiers = new AttributionIdentifiers();
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        identifiers.androidAdvertiserId = info.getId();
        identifiers.limitTracking = info.isLimitAdTrackingEnabled();
        return identifiers;
    }

    public String getAttributionId() {
        return null;
    }

    public String getAndroidAdvertiserId() {
        return androidAdvertiserId;
    }

    public boolean isTrackingLimited() {
        return limitTracking;
    }
}

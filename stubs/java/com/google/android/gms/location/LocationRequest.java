// Stand-in for Play Services' LocationRequest (Google Play Services location): the settings of location
// updates; the callers only pass it on.
package com.google.android.gms.location;

public class LocationRequest {
}

// Stand-in for Play Services' GoogleCloudMessaging (Google Cloud Messaging): the token scope of GCM.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}

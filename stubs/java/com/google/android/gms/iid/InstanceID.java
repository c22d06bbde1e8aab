// Stand-in for Play Services' InstanceID (Google Play Services iid): the app instance's push token for a
// sender and scope. No GCM server here: a token is made the first time it is asked for and kept for the
// life of the process.
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class InstanceID {
    private static final InstanceID INSTANCE = new InstanceID();

    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    public static InstanceID getInstance(Context context) {
        return INSTANCE;
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        return tokens.computeIfAbsent(authorizedEntity + "/" + scope, k -> UUID.randomUUID().toString());
    }
}

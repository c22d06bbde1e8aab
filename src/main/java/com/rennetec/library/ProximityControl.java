package com.rennetec.library;

import android.content.Context;
import android.content.Intent;

/**
 * The host's control of the library.
 */
public class ProximityControl {

    /**
     * The answer to a location permission request: a grant starts the service, as a boot does.
     */
    public static void setPermissionRequestResult(Context context, boolean granted) {
        if (granted) {
            Intent intent = new Intent(context, ProximityService.class);
            intent.setAction("com.smartwhere.proximity.servicecommand");
            intent.putExtra("command", "bootstrap");
            context.startService(intent);
        }
    }
}

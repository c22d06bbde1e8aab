/*
 * Builds a PermissionService whose check depends on the platform version passed in, not one read
 * at call time.
 */
package com.solsalor.client.compat.impl.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.solsalor.client.compat.api.permission.PermissionService;

public class PermissionServiceProvider {

    /** Checks this app's own permissions; before Android 6 the calling process's are checked. */
    public PermissionService get(final Context context, final int sdkInt) {
        return new PermissionService() {
            @Override
            public boolean hasPermission(String permission) {
                // From API 23 (M), only this app's own grant counts; below it,
                // checkCallingOrSelfPermission also accepts a permission held by an IPC caller.
                int granted = sdkInt >= Build.VERSION_CODES.M ? context.checkSelfPermission(permission)
                        : context.checkCallingOrSelfPermission(permission);
                // Any other result, such as PERMISSION_DENIED, gives false.
                return granted == PackageManager.PERMISSION_GRANTED;
            }
        };
    }
}

package com.solsalor.client.gms;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Helper class for getting GMS Play Services version.
 */
public class PlayServicesVersion {
    /**
     * Package name of Google Play Services.
     */
    private static final String GMS_PACKAGE = "com.google.android.gms"; //$NON-NLS-1$
    
    private final Context context;
    
    /**
     * @param context context used to access the package manager
     */
    public PlayServicesVersion(final Context context) {
        this.context = context;
    }
    
    
    /**
     * @return version code of the installed Play Services package
     * @throws PlayServicesNotFoundException if Play Services is not installed
     */
    public int getVersionCode() throws PlayServicesNotFoundException {
        // Package lookups go through the context's package manager, so the context given to the
        // constructor must be able to supply one.
        final PackageManager pm = this.context.getPackageManager();
        
        try {        
            // Flags of 0 request only basic package info, which already carries versionCode.
            return pm.getPackageInfo(GMS_PACKAGE, 0).versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            // A missing package becomes a checked exception, so callers must handle the case where
            // Play Services is absent.
            throw new PlayServicesNotFoundException();
        }
 
    }
    
}

package com.solsalor.client.gms;

/**
 * 
 * Exception indicating that Play Services has not been found
 * on the device.
 * 
 */
public class PlayServicesNotFoundException extends Exception {
    /**
     * Carries no message or cause; the exception type alone signals the missing package.
     */
    private static final long SERIAL_VERSION = -8072454259480695148L;
    
}

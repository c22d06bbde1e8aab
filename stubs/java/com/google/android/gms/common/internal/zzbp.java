// Stand-in for Play Services' internal precondition checks (Google Play Services basement).
package com.google.android.gms.common.internal;

public final class zzbp {

    public static <T> T zzb(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    public static void zzb(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }
}

package com.solsalor.client.network.security;

import android.content.Context;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Key material of the client's ciphers: the SHA-256 digest of the package name. */
public final class DeviceKeys {

    private DeviceKeys() {
    }

    public static byte[] derive(Context context) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(context.getPackageName().getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

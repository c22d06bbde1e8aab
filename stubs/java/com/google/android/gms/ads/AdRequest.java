// Stand-in for AdMob's AdRequest (Google Mobile Ads SDK): the test devices a request carries.
package com.google.android.gms.ads;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

public class AdRequest {
    private final Set<String> mTestDevices;

    private AdRequest(Set<String> testDevices) {
        mTestDevices = testDevices;
    }

    /** True when this device (upper-case MD5 of ANDROID_ID) is one of the request's test devices. */
    public boolean isTestDevice(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes());
            return mTestDevices.contains(String.format("%032X", new BigInteger(1, digest)));
        } catch (Exception e) {
            return false;
        }
    }

    public static class Builder {
        private final Set<String> mTestDevices = new HashSet<>();

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(mTestDevices);
        }
    }
}

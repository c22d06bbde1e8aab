/*
 * Takes push tokens through IPushTokenReceiver and passes each non-null token to native code on
 * the GL thread; its SDK name is its log tag.
 */
package com.sylarix.township.lib;

import com.sylarix.lib.IPushTokenReceiver;
import com.sylarix.lib.Sylarix;

public class NativeHelper implements IPushTokenReceiver {

    private static final String TAG = "NativeHelper";

    @Override
    public void onPushTokenReceived(String token) {
        if (token != null) {
            final String finaltoken = token;
            // The native call is posted to the GL thread, not made on the callback thread.
            Sylarix.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnPushTokenReceived(finaltoken);
                }
            });
        }
    }

    @Override
    public String getSdkName() {
        return TAG;
    }

    public static native void nativeOnPushTokenReceived(String token);
}

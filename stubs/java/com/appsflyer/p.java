// Stand-in for AppsFlyer SDK 4.8.9's foreground tracker (obfuscated class p): activity callbacks that
// tell its listener ˊ when the app comes to the foreground.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class p implements Application.ActivityLifecycleCallbacks {
    public interface Listener {
        void onBecameForeground(Activity activity);
    }

    /** The tracker, once made by ˎ(). */
    public static volatile Application.ActivityLifecycleCallbacks ॱ;
    private static p instance;

    public volatile Listener ˊ;
    private boolean foreground;

    public static synchronized p ˎ() {
        if (instance == null) {
            instance = new p();
            ॱ = instance;
        }
        return instance;
    }

    public static synchronized p ˏ() {
        return instance;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!foreground) {
            foreground = true;
            if (ˊ != null) {
                ˊ.onBecameForeground(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        foreground = false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

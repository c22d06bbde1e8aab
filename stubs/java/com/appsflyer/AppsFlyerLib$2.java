// Stand-in for AppsFlyer SDK 4.8.9's foreground listener (the SDK's class AppsFlyerLib$2): tracks a
// launch each time the app comes to the foreground.
package com.appsflyer;

import android.app.Activity;

public class AppsFlyerLib$2 implements p.Listener {
    private final AppsFlyerLib lib;

    public AppsFlyerLib$2(AppsFlyerLib lib) {
        this.lib = lib;
    }

    @Override
    public void onBecameForeground(Activity activity) {
        lib.ʿ = System.currentTimeMillis();
        lib.ˋ(activity, null, null);
    }
}

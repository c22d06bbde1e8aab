/*
 * Initializes app-wide services before any activity runs. It forces AsyncTask to load, registers
 * proximity lifecycle callbacks and initializes Sylarix. Only when the internet permission check
 * passes does it create notification channels and set up three tracker wrappers, the support SDK
 * and Facebook, each gated by a preference flag. Trackers that initialize are registered as
 * conversion listeners. A tracker whose flag is off or whose installer is not allowed is disabled
 * instead.
 */
package com.sylarix.township;

import android.content.SharedPreferences;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.rennetec.library.ProximityLifecycleCallbacks;
import com.sylarix.lib.HelpshiftWrapper;
import com.sylarix.lib.NotificationReceiver;
import com.sylarix.lib.Sylarix;
import com.sylarix.lib.SylarixConversionTracker;
import com.sylarix.lib.SylarixPushTokenListener;
import com.sylarix.township.lib.AppsFlyerWrapper;
import com.sylarix.township.lib.Facebook;
import com.sylarix.township.lib.FirebaseWrapper;
import com.sylarix.township.lib.HelpshiftPushTokenListener;
import com.sylarix.township.lib.Settings;
import com.sylarix.township.lib.TuneWrapper;

/**
 * Application entry point. It initializes Sylarix and the attribution, support and Facebook SDKs
 * before any activity starts.
 */
public class GPlayApplication extends MultiDexApplication
{
	@Override
	public void onCreate()
	{
		try
		{
			// Loading the class on the main thread matters because, on older Android versions,
			// AsyncTask's internal handler binds to the looper of the thread that first loads it.
			// Failures are ignored.
			Class.forName("android.os.AsyncTask");
		}
		catch (Throwable ignore) {}

		super.onCreate();
		// the proximity library's delayed events wait while the app is in the foreground
		registerActivityLifecycleCallbacks(new ProximityLifecycleCallbacks(this));

		Sylarix.onCreate(getApplicationContext());

		// Without the permission, no channels, trackers, support SDK or Facebook are set up.
		if (Sylarix.checkInetPermission(this))
        {
            NotificationReceiver.createChannels(getApplicationContext());
            final SharedPreferences prefs = Sylarix.getPreferences();
            // The installer check comes from the conversion tracker here, unlike the activity's
            // installer-or-debug check. It is reused for all three trackers and Facebook.
            boolean validInstaller = SylarixConversionTracker.trackingAllowedByInstaller();

            if (prefs.getBoolean("_MAT_", true) && validInstaller)
            {
                TuneWrapper wrapper = TuneWrapper.init(this,
                        Settings.getProtectedString("mat_advertiser_id"),
                        Settings.getProtectedString("mat_advertiser_key"),
                        Sylarix.isDebugBuild()
                );
                // A null result from init adds no listener but does not call disable either.
                if (wrapper!=null)
                {
                    SylarixConversionTracker.addListener(wrapper);
                }
            }
            else
            {
                TuneWrapper.disable();
            }

            if (prefs.getBoolean("_AppsFlyer_", true) && validInstaller)
            {
                AppsFlyerWrapper wrapper = AppsFlyerWrapper.init(this,
                        Settings.getProtectedString("appsflyer_key"),
                        Sylarix.isDebugBuild()
                );
                if (wrapper!=null)
                {
                    SylarixConversionTracker.addListener(wrapper);
                }
            }
            else
            {
                AppsFlyerWrapper.disable();
            }

            if (prefs.getBoolean("_Firebase_", true) && validInstaller)
            {
                FirebaseWrapper wrapper = FirebaseWrapper.init(this);
                if (wrapper!=null)
                {
                    SylarixConversionTracker.addListener(wrapper);
                }
            }
            else
            {
                FirebaseWrapper.disable();
            }

            // The flag's default depends on API level: on 18 and newer it is on unless stored
            // false, and below 18 it is off unless stored true.
            if (prefs.getBoolean("_HelpShift_", (Build.VERSION.SDK_INT > 17)))
            {
                HelpshiftWrapper.initWithParameters(this,
                        Settings.getProtectedString("helpshift_appid"),
                        Settings.getProtectedString("helpshift_apikey"),
                        Settings.getProtectedString("helpshift_domain")
                );
                // The push-token listener is added only if initialization actually succeeded and
                // push is not turned off.
                if (HelpshiftWrapper.isInitialized() && prefs.getBoolean("_HelpShiftPush_", true))
                {
                    SylarixPushTokenListener.addListener(new HelpshiftPushTokenListener());
                }
            }

            if (prefs.getBoolean("_Facebook_", true))
            {
                Facebook.init(this, validInstaller);
            }
        }
	}
}

package com.sylarix.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.helpshift.Core;

/**
 * The game's entry to the Helpshift support SDK: install, push token, incoming pushes and the unread
 * count. isFAQShown follows Helpshift's own screens through the application's activity callbacks.
 */
public class HelpshiftWrapper {

	private static final String TAG = "HelpshiftWrapper";

	private static volatile boolean initialized = false;
	private static volatile boolean faqShown = false;
	private static Application application = null;

	/**
	 * Only the first successful call installs the SDK; later calls are ignored.
	 */
	public static synchronized void initWithParameters(Application app, String appId, String apiKey, String domain)
	{
		if (initialized)
			return;
		try {
			Core.install(app, apiKey, domain, appId);
		} catch (Exception e) {
			Log.e(TAG, "Helpshift install failed: " + e.getMessage());
			return;
		}
		application = app;
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				if (isHelpshiftActivity(activity))
					faqShown = true;
			}

			@Override
			public void onActivityPaused(Activity activity) {
				if (isHelpshiftActivity(activity))
					faqShown = false;
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

			@Override
			public void onActivityStarted(Activity activity) {}

			@Override
			public void onActivityStopped(Activity activity) {}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

			@Override
			public void onActivityDestroyed(Activity activity) {}
		});
		initialized = true;
		Log.d(TAG, "Helpshift installed");
	}

	private static boolean isHelpshiftActivity(Activity activity)
	{
		return activity.getClass().getName().startsWith("com.helpshift.");
	}

	public static boolean isInitialized()
	{
		return initialized;
	}

	/**
	 * True while one of Helpshift's screens (FAQ or conversation) is in front.
	 */
	public static boolean isFAQShown()
	{
		return faqShown;
	}

	/**
	 * The number of support messages the user has not read yet; 0 before init.
	 */
	public static int getNotificationCount()
	{
		if (!initialized)
			return 0;
		return Core.getNotificationCount();
	}

	public static void acceptPush(Context context, Bundle data)
	{
		if (!initialized) {
			Log.w(TAG, "Helpshift push dropped: not initialized");
			return;
		}
		Core.handlePush(context, data);
	}

	public static void registerPushToken(String token)
	{
		if (!initialized) {
			Log.w(TAG, "Push token not registered: not initialized");
			return;
		}
		Core.registerDeviceToken(application, token);
	}
}

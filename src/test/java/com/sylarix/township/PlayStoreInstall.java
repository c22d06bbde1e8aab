package com.sylarix.township;

import engine.ShadowSettings;

/**
 * The host's part for tests of a store install: the app as installed from the Play Store, whose
 * installer package is the store's (com.android.vending), set before the application starts,
 * with the AppsFlyer key that the engine holds.
 * A test class takes it with @Config(application = PlayStoreInstall.class).
 */
public class PlayStoreInstall extends TestGPlayApplication
{
	@Override
	public void onCreate()
	{
		getPackageManager().setInstallerPackageName(getPackageName(), "com.android.vending");
		ShadowSettings.protectedStrings.put("appsflyer_key", "example-dev-key");
		super.onCreate();
	}
}

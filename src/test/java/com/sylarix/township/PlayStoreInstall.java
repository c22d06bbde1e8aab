package com.sylarix.township;

/**
 * The host's part for tests of a store install: the app as installed from the Play Store, whose
 * installer package is the store's (com.android.vending), set before the application starts.
 * A test class takes it with @Config(application = PlayStoreInstall.class).
 */
public class PlayStoreInstall extends TestGPlayApplication
{
	@Override
	public void onCreate()
	{
		getPackageManager().setInstallerPackageName(getPackageName(), "com.android.vending");
		super.onCreate();
	}
}

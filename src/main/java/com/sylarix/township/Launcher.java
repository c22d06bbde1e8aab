package com.sylarix.township;

import android.content.Intent;
import android.os.Bundle;

import com.sylarix.lib.SylarixConversionTracker;
import com.sylarix.township.lib.CommonLauncher;

/**
 * Launcher of the Google Play build: the icon, notification and deep-link entry. It runs the
 * launcher's checks and starts GPlayActivity. The free-space and date checks only warn; the
 * others end the app with their close dialog.
 */
public class Launcher extends CommonLauncher
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SylarixConversionTracker.onLauncherCreate(this);

		if (checkInetPermission() && checkStorage())
		{
			checkFreeSpace();
			checkDate();
			HandleUri();
			loadResourcesAndStart();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SylarixConversionTracker.onLauncherResume(this);
	}

	@Override
	public void setExpansionFiles()
	{
		setExternalExpansionFiles();
	}

	@Override
	public void launchMainActivity()
	{
		startActivity(new Intent(this, GPlayActivity.class));
	}
}

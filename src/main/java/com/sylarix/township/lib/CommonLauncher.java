/*
 * Abstract launcher activity that runs startup checks and then starts the real game screen;
 * subclasses supply setExpansionFiles and launchMainActivity. loadResourcesAndStart is the entry
 * point: release builds go straight to getAssetsAndStart, while debug builds first ask an external
 * settings activity for preferences and continue from onActivityResult. getAssetsAndStart
 * configures expansion files, verifies assets and launches the main activity. onCreate clears old
 * warning notifications and records in Sylarix.launchOptions whether the launching intent came
 * from a remote notification.
 */
package com.sylarix.township.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.sylarix.lib.Log;
import com.sylarix.lib.Sylarix;
import com.sylarix.lib.SylarixNotifications;
import com.sylarix.lib.UrlHandler;
import com.sylarix.township.R;

import java.io.File;
import java.io.FileNotFoundException;

abstract public class CommonLauncher extends Activity
{
	/**
	 * Request code that lets onActivityResult recognise the result of the debug settings activity.
	 */
	private final int RC_SETTINGS_LOADER = 9074;
	
	/**
	 * Set by setExternalExpansionFiles; it is true only in debug builds where the
	 * "UseExternalResources" preference is on.
	 */
	protected boolean _externalResources = false;
	
	public abstract void setExpansionFiles();
	
	public abstract void launchMainActivity();
	
	/**
	 * Returns false when no preferences exist. Otherwise it returns the external-resources flag,
	 * and when that flag is on it points "main_file_path" at assets.zip in the external files
	 * directory, or removes that key if the directory is null.
	 */
	protected boolean setExternalExpansionFiles()
	{
		SharedPreferences sp = Sylarix.getPreferences();
		if (sp != null)
		{
			SharedPreferences.Editor ed = sp.edit();
	
			_externalResources = Sylarix.isDebugBuild() && sp.getBoolean("UseExternalResources", false);
			if (_externalResources)
			{
				String path = Sylarix.getExternalFilesDir();
				if (path != null)
				{
					File expFile = new File(path, EXT_RES_FILE_NAME);
					path = expFile.getAbsolutePath();
	
					ed.putString("main_file_path", path);
					Log.d(TAG, "External resources path set to: " + path);
				} else
				{
					ed.remove("main_file_path");
					Log.d(TAG, "Can't build path to assets: external dir path is null");
				}
				// The editor is applied only inside the enabled branch, so release builds never
				// touch "main_file_path" here.
				ed.apply();
			}
			return _externalResources;
		}
		return false;
	}

	/**
	 * Hands the launching intent's data URI to UrlHandler; any exception is swallowed so a bad URI
	 * cannot stop the launch.
	 */
	protected void HandleUri()
	{
		try {
			final Uri uri = getIntent().getData();
			UrlHandler.handleOpenUrl(uri);
		} catch (Exception e) {
		}
	}

	/**
	 * Reports low free space through a warning notification tagged "freeSpace" rather than a
	 * dialog, then returns false.
	 */
	protected boolean checkFreeSpace()
	{
		if (!Sylarix.checkFreeSpace())
		{
			SylarixNotifications.showWarnNotification("", Util.getText("CheckStorageStart"), "freeSpace");
			return false;
		}
		return true;
	}

	/**
	 * A storage failure shows a close dialog titled with the app name, then returns false.
	 */
	protected boolean checkStorage()
	{
		if (!Sylarix.checkExternalStorage(this))
		{
			final String message = Util.getText("CheckStorage");
			Dialogs.showCloseDialog(this, this.getString(R.string.app_name), message);
			return false;
		}
		return true;
	}

	protected boolean checkAssets()
	{
		if (!Sylarix.checkAssets())
		{
			final String message = Util.getText("AssetsNotFound");
			Dialogs.showCloseDialog(this, this.getString(R.string.app_name), message);
			return false;
		}

		return true;
	}

	protected boolean checkInetPermission()
	{
		if (!Sylarix.checkInetPermission(this))
		{
			final String message = Util.getText("server_not_responding");
			Dialogs.showCloseDialog(this, this.getString(R.string.app_name), message);
			return false;
		}
		return true;
	}

	protected boolean checkDate()
	{
		if (!Sylarix.checkCurrentDate())
		{
			final String message = Util.getText("InvalidDate");
			SylarixNotifications.showWarnNotification("", message, "dateWarn");
			return false;
		}
		return true;
	}

	/**
	 * setExpansionFiles runs before checkAssets, so the asset check sees whatever paths the
	 * subclass configured. When assets are missing, the dialog from checkAssets is left on screen
	 * and nothing is launched. The launcher finishes itself only in debug builds.
	 */
	protected void getAssetsAndStart()
	{
		setExpansionFiles();
		if (!checkAssets())
			return;

		launchMainActivity();

		if (Sylarix.isDebugBuild())
		{
			Log.d(TAG, "finishing launcher activity");
			finish();
		}
	}

	private final String			EXT_RES_FILE_NAME	= "assets.zip";

	final private String TAG = "SylarixLauncher";

	protected void loadResourcesAndStart()
	{
		Util.ToastBeforeLaunch(this);
		if (Sylarix.isDebugBuild())
			loadDebugSettingsAndStart();
		else
			getAssetsAndStart();
	}

	/**
	 * Debug preferences are reset before the request, so stale values do not survive if no
	 * settings arrive. If no activity handles the action, startup continues without it.
	 */
	protected void loadDebugSettingsAndStart()
	{
		Settings.resetDebugPreferences();
		try
		{
			Intent request_settings = new Intent("com.sylarix.township.settings.SETTINGS");
			startActivityForResult(request_settings, RC_SETTINGS_LOADER);
		}
		catch (android.content.ActivityNotFoundException e)
		{
			Log.d(TAG, "Can't find activity for com.sylarix.township.settings.SETTINGS action");
			getAssetsAndStart();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		SylarixNotifications.removeAllWarnings(getApplicationContext());
		// Sends the launch intent through onNewIntent, so the first launch and later intents
		// record the notification flag the same way.
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();

		// The flag is false when the intent has no extras.
		Sylarix.launchOptions.putBoolean("RemoteNotification", bundle != null && bundle.getBoolean("RemoteNotification"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every settings result, whether it succeeded, failed, or could not be read, ends in
		// getAssetsAndStart, so the launch always continues. Other request codes go to the
		// superclass.
		if (requestCode == RC_SETTINGS_LOADER)
		{
			if (resultCode == RESULT_OK)
			{
				Log.d(TAG, "Received settings from application");
				Uri settingsUri = data.getData();
				if (settingsUri != null)
				{
					try
					{
						Settings.loadDebugPreferences(getContentResolver().openInputStream(settingsUri));
						Util.applyDebugSettings();
					}
					catch (FileNotFoundException e)
					{
						Log.d(TAG, "File with settings not found");
					}
					catch (RuntimeException e)
					{
						Log.e(TAG, "Error while fetching settings", e);
					}
				}
			}
			else
				Log.d(TAG, "Can't load settings from application");

			getAssetsAndStart();
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}

}

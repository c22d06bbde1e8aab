/*
 * Background job, scheduled through JobIntentService under a fixed job id, that submits crash
 * reports. It initialises CrashManager when its timestamp is 0, using an id read from resources
 * via Settings.getProtectedString, then submits Java stack traces. In non-debug builds it also
 * configures NativeCrashManager from the intent extras, clears its log directory, optionally
 * uploads log files for a Java crash, and processes native dump files.
 */
package com.sylarix.township.lib;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.sylarix.lib.Log;
import com.sylarix.lib.LogHelper;
import com.sylarix.lib.Sylarix;
import com.sylarix.township.R;

import java.lang.ref.WeakReference;

import net.hockeyapp.android.CrashManager;

public class HockeyAppIntentService extends JobIntentService
{
	final static String TAG = "HockeyAppService";
	final static int JOB_ID = 100;

	public static final String APP_ID = "app_id";
	public static final String DESCRIPTION = "description";
	public static final String USER_ID = "user_id";
	public static final String CONTACT = "contact";

	static void enqueueWork(Context context, Intent work)
	{
		enqueueWork(context, HockeyAppIntentService.class, JOB_ID, work);
	}

	@Override
	protected void onHandleWork(Intent intent)
	{
		final WeakReference<Context> referenceHockeyApp = new WeakReference<Context>(this);

		if(CrashManager.getInitializeTimestamp() == 0)
		{
			String hockeyappId = Settings.getProtectedString(getString(R.string.hockeyapp_id));
			CrashManager.initialize(this, hockeyappId, null);
		}

		// Checked before submitStackTraces, so the later log-upload decision reflects the traces
		// that existed when the job started.
		boolean has_java_crashes = (CrashManager.hasStackTraces(referenceHockeyApp) == 1);
		CrashManager.submitStackTraces(referenceHockeyApp, null);

		if(!Sylarix.isDebugBuild() && intent != null)
		{
			String app_id = intent.getStringExtra(APP_ID);
			String crash_dump_path = Sylarix.getCrashDumpPath(this);
			String contact = intent.getStringExtra(CONTACT);
			String user_id = intent.getStringExtra(USER_ID);
			String description = intent.getStringExtra(DESCRIPTION);
			NativeCrashManager.initialize(app_id, crash_dump_path, contact, user_id, description);

			try
			{
				// Preferences are initialised here because the job can run in a process where the
				// launcher never ran, and LogHelper reads its flags from them.
				Sylarix.initPreferences(this);
				LogHelper.updatePreferences();
				NativeCrashManager.cleanLogDir();

				if(has_java_crashes && LogHelper.isEnabledFor(65536))
					NativeCrashManager.sendExceptionInfoFiles("Autolog for Java crash", "-", null, LogHelper.getEnabledFlags());

				NativeCrashManager.handleDumpFiles();

			}
			catch(Throwable e)
			{
				if(Sylarix.isDebugBuild())
					Log.d(TAG, "Error while processing exceptions " + e.getMessage());
			}
		}
	}

	/**
	 * Returning true asks JobIntentService to reschedule the work if the system stops it early.
	 */
	@Override
	public boolean onStopCurrentWork()
	{
		Sylarix.isDebugBuild();
		return true;
	}

}

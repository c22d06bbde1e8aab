/*
 * Runs the game's main activity, which sets up storage paths, hang watchdogs, text drawing
 * options, screen scale and immersive mode in onCreate, then uses the lifecycle callbacks to
 * manage the network receiver, the loading overlay and a delayed "hidden for long" notice to
 * native code. Connectivity flows from the broadcast receiver, resume or requestNetworkInfo into
 * getNetworkInfo, then to a background query on a single-thread executor that reads an HTTP Date
 * header with an NTP fallback. The result returns through handler to onGetOnlineStatus, which
 * shows or dismisses a blocking dialog and tells native code. The static mActivity lets static
 * entry points reach the current instance and run their work on the UI thread.
 */
package com.sylarix.township.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;
import com.github.anrwatchdog.ANRWatchDogGL;
import com.sylarix.lib.InputBlockingManager;
import com.sylarix.lib.LoadingView;
import com.sylarix.lib.Log;
import com.sylarix.lib.LogHelper;
import com.sylarix.lib.Sylarix;
import com.sylarix.lib.SylarixActivity;
import com.sylarix.lib.SylarixDialog;
import com.sylarix.lib.SylarixVideoAd;
import com.sylarix.lib.SplashView;
import com.sylarix.lib.SystemDraw;
import com.sylarix.lib.WebFragment;
import com.sylarix.township.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.ExceptionHandler;
import net.hockeyapp.android.metrics.MetricsManager;
import net.hockeyapp.android.utils.HockeyLog;

public class GameActivity extends SylarixActivity
{

	private final static String CONNECTIVITY_TAG = "Connectivity";
	/**
	 * Used as 5 * 60 * 1000 = 300000 ms between periodic checks while online.
	 */
	private final static int CONNECTIVITY_CHECK_DELAY = 5 * 60; // Seconds

	/**
	 * Server time of the last successful query, or 0 before any; isCorrectTime compares new times
	 * against it, and TimeoutRunnable compares it against the value captured when a query began.
	 */
	private long lastServerTimestampMillis = 0;
	/**
	 * Stops getOnlineStatus from starting a second query while one is queued or running; it is
	 * cleared only in the runnable posted to handler when the query finishes.
	 */
	private boolean mTimeQueryInProgress = false;
	private IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
	/**
	 * Every connectivity broadcast triggers a full check; it is registered in onResume and
	 * unregistered in onPause.
	 */
	private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
	    public void onReceive(Context context, Intent intent)
	    {
	        getNetworkInfo();
	    }
	};
	
	final Handler connectivityHandler = new Handler();
	/**
	 * When true, an online result schedules the next check and an offline result or pause drops
	 * pending ones; it is initialised false here.
	 */
	private boolean enablePeriodicConnCheck = false;
	
	/**
	 * The most recently created instance, which the static methods and inner classes rely on;
	 * onCreate sets it before anything else reads it.
	 */
	protected static GameActivity mActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.w("GameActivity", "onCreate");
		// Checked before mActivity is overwritten, so it is true for every creation after the
		// first in this process.
		isNotFirstActivity = mActivity != null;		
		mActivity = this;
		Sylarix.onCreate(this);
		
		// Runs before super.onCreate so the paths and language stored in preferences exist before
		// base setup and LogHelper.updatePreferences read them.
		setPreferences();
		createNoMediaFiles();

		LogHelper.updatePreferences();
		
		super.onCreate(savedInstanceState);
		
		InputBlockingManager.reset(Sylarix.getActivity().getGLView());
		SplashView.showSplash();
		setResumedFromActivityResult(false);
		
		if (LogHelper.isEnabledFor(512)) {
			ANRWatchDog arnWatchDog = new ANRWatchDog();
			arnWatchDog.setANRListener(new ANRWatchDog.ANRListener()
			{
				@Override
				public void onAppNotResponding(ANRError error)
				{
					ExceptionHandler.saveException(error, null, new MyCrashManagerListener());
				}
			});
			arnWatchDog.start();			
			
			final boolean addDump = LogHelper.isEnabledFor(32768);
			// Run at once (not posted); its counter survives across restarts because the listener
			// calls run() on the same object.
			new Runnable()
			{
				int glWatchdogRestarts = 3;
				public void run()
				{
					ANRWatchDogGL arnWatchDogGL = new ANRWatchDogGL();
					arnWatchDogGL.setANRListener(new ANRWatchDogGL.ANRListener()
					{
						@Override
						public void onAppNotResponding(Error error)
						{
							if (addDump) {
								Sylarix.nativeCreateBrekpadDMP();
							}
							
							ExceptionHandler.saveException(error, null, new MyCrashManagerListener());

							// Post-decrement from 3 allows three restarts: the checks see 3, 2 and
							// 1, each after a one-minute sleep, and a fourth hang only saves the
							// exception.
							if (glWatchdogRestarts-- > 0) {
								try {
									Thread.sleep(60 * 1000);
								} catch (InterruptedException e) {
								}
								
								run();
							}
						}
					});
					arnWatchDogGL.start();
				}
			}.run();
		}
		
		SharedPreferences prefs = Sylarix.getPreferences();
		if (prefs != null) {
			SystemDraw.setOverrideThemeFont(prefs.getBoolean("_OverrideThemeFont_", true));
			// Emoji override needs both flags; with no stored values the second defaults to true
			// only below API level 17.
			SystemDraw.setOverrideEmoji(prefs.getBoolean("_EmojiOldAndroid_", true)
					&& prefs.getBoolean("_ForceEmojiOverride_", Build.VERSION.SDK_INT < 17),
					 prefs.getBoolean("_EmojiAliases_", false));
			SystemDraw.setCursorRelayout(prefs.getBoolean("_CursorRelayout_", true));
		} else {
			SystemDraw.setOverrideThemeFont(false);
			SystemDraw.setOverrideEmoji(false, false);
		}

		if (prefs != null)
			HIDDEN_FOR_LONG_TIME_PERIOD = prefs.getLong("BackgroundMsgClientTime", HIDDEN_FOR_LONG_TIME_PERIOD);

		setGameScale();
		setSystemUiVisibility();		

		if (Sylarix.isDebugBuild()) {
			// In debug builds, leftover native dump files mark the previous run as crashed and
			// show a dialog.
			if (NativeCrashManager.searchForDumpFiles().length > 0) {
				AssertDialogs.showCrashDialog();
				Sylarix.mAppCrashed = true;
			}
			
			Util.resetInternetTraffic();
		}

		if (isNotFirstActivity) {
		    Log.w("GameActivity", NOT_FIRST_ACTIVITY_WARNING);
		    if (Sylarix.isDebugBuild()) {
		        Sylarix.showDebugToast(NOT_FIRST_ACTIVITY_WARNING);
		    }
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		Sylarix.updateInstalledApps();
		Sylarix.resetDeviceRooted();
		// Cancels the notice posted by onStop, so a return within the delay never reaches native
		// code.
		handler.removeCallbacks(hiddenForLongTime);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		updateOverlayState();
		// Registration pairs with the unregister in onPause; getNetworkInfo runs right away
		// because a broadcast may not arrive on resume.
		this.registerReceiver(this.networkStateReceiver, filter);
		getNetworkInfo();
		restoreImmersiveMode.run();		
	}

	public void onWindowFocusChanged(boolean focus)
	{
		super.onWindowFocusChanged(focus);
		
		updateOverlayState();
		if (focus) {
			// Delay lets the window settle before immersive flags are reapplied.
			handler.postDelayed(restoreImmersiveMode, 2000);
		}
	}

	@Override
	protected void onPause()
	{
		setResumedFromActivityResult(false);
		
		AssertDialogs.assertDialogOnPause();

		super.onPause();
		updateOverlayState();
		
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// which is swallowed here.
		try {
			unregisterReceiver(this.networkStateReceiver);
			if (enablePeriodicConnCheck) {
				Log.d(CONNECTIVITY_TAG, "Dropping connectivity check on pause");
				connectivityHandler.removeCallbacksAndMessages(null);
			}
		} catch (IllegalArgumentException e) {
		}
	}
	
	@Override
	protected void onDestroy()
	{
		Log.w("GameActivity", "onDestroy");
		super.onDestroy();
	}
	
	/**
	 * The overlay is shown only while paused after preload has finished; any other state requests
	 * hiding.
	 */
	public void updateOverlayState()
	{
		if (mIsPaused && isPreloadDone()) {
			showOverlay();
		} else {
			sillyHideOverlay();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();		
		// Starts the countdown cancelled in onStart; if the activity stays stopped for
		// HIDDEN_FOR_LONG_TIME_PERIOD, native code is told.
		handler.postDelayed(hiddenForLongTime, HIDDEN_FOR_LONG_TIME_PERIOD);
	}

	
	/**
	 * Request code pairing playMovie with the branch in onActivityResult.
	 */
	private static final int RC_MOVIE = 9073;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		setResumedFromActivityResult(true);
		
		if (requestCode == RC_MOVIE) {
			// Extras are read only for RESULT_OK; other results report time 0 and not cancelled,
			// so data is not touched when it may be absent.
			final int time = resultCode == Activity.RESULT_OK ? data.getIntExtra("time", 0) : 0;
			final boolean cancelled = resultCode == Activity.RESULT_OK 
					&& data.getBooleanExtra("userCancelled", false);
			Log.i("GameActivity", "Movie stopped at " + time);

			Sylarix.runOnRender(new Runnable() {
				@Override
				public void run() {
					nativeOnMovieStop(time, cancelled);
				}
			});
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {		
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Reapplies immersive flags when supported and the preference (default true) allows; any
	 * exception, such as from missing preferences, is ignored.
	 */
	private static 	Runnable restoreImmersiveMode = new Runnable() 
	{
		public final void run()
		{
			try {
				if (Sylarix.immersiveModeAvailable() && Sylarix.getPreferences().getBoolean("immersive_mode", true)) {
					decorViewSetSystemUiVisibility(IMMERSIVE_VIEW_MODE);
				}
			} catch (Exception e) {
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Back and volume keys can reveal system bars, so immersive mode is restored half a
			// second later.
			handler.postDelayed(restoreImmersiveMode, 500);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean IsVisibleNativeDialog()
	{
		return Dialogs.IsVisibleNativeDialog();
	}
	
	@Override
	public void onBackPressed()
	{
		// Video ads and web pages consume back first; the base handler's IllegalStateException is
		// ignored.
		if (SylarixVideoAd.onBackPressed() || WebFragment.onBackPressed())
			return;
		
		try {
			super.onBackPressed();
		} catch (IllegalStateException e) {
		}
	}
	
	private static View decorView;
	public static final int IMMERSIVE_VIEW_MODE = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			| View.SYSTEM_UI_FLAG_FULLSCREEN;
	/**
	 * Holds the decor view's flags from before immersive mode was first applied, so
	 * disableImmersiveMode can restore them.
	 */
	private static int NORMAL_VIEW_MODE = 0;

	@SuppressLint("NewApi")
	private void setSystemUiVisibility()
	{
		if (Sylarix.immersiveModeAvailable()) {
			decorView = getWindow().getDecorView();
			// Captured before enableImmersiveMode changes the flags.
			NORMAL_VIEW_MODE = decorView.getSystemUiVisibility();
			if (Sylarix.getPreferences().getBoolean("immersive_mode", true))
				enableImmersiveMode();
		}
	}

	public static void enableImmersiveMode()
	{
		if (Sylarix.immersiveModeAvailable()) {
			mActivity.runOnUiThread(new Runnable() {
				@SuppressLint("NewApi")
				public final void run()
				{
					decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
						@Override
						public void onSystemUiVisibilityChange(int visibility)
						{
							// Reapplies the whole mask as soon as the system clears any of its
							// bits.
							if ((visibility & IMMERSIVE_VIEW_MODE) != IMMERSIVE_VIEW_MODE) {
								decorViewSetSystemUiVisibility(IMMERSIVE_VIEW_MODE);
							}
						}
					});
					decorView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								decorViewSetSystemUiVisibility(IMMERSIVE_VIEW_MODE);
							}
						}
					});
					decorViewSetSystemUiVisibility(IMMERSIVE_VIEW_MODE);
				}
			});
		}
	}
	
	/**
	 * On a NullPointerException while setting immersive flags, the preference is turned off and
	 * the listeners are removed, so later resumes and focus changes no longer try immersive mode.
	 */
	private static void decorViewSetSystemUiVisibility(int mode) {
		try {
			decorView.setSystemUiVisibility(mode);
		} catch(NullPointerException e) {
			Log.d("GameActivity", "decorView.setSystemUiVisibility provoked NullPointerException");
			if (mode == IMMERSIVE_VIEW_MODE) {
				SharedPreferences prefs = Sylarix.getPreferences();
				if (prefs != null)
					prefs.edit().putBoolean("immersive_mode", false).apply();	
				decorView.setOnSystemUiVisibilityChangeListener(null);
				decorView.setOnFocusChangeListener(null);
			}
		}		
	}

	public static void disableImmersiveMode()
	{
		if (Sylarix.immersiveModeAvailable()) {
			mActivity.runOnUiThread(new Runnable() {
				@SuppressLint("NewApi")
				public final void run()
				{
					decorView.setOnSystemUiVisibilityChangeListener(null);
					decorView.setOnFocusChangeListener(null);
					decorViewSetSystemUiVisibility(NORMAL_VIEW_MODE);
				}
			});
		}
	}

    private void setGameScale()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen height in inches; for example 1920 px at 480 dpi gives 4.0, passed to native code
        // on the render thread.
        final double inchesY = dm.heightPixels / (double)dm.densityDpi;
        
        Sylarix.runOnRender(new Runnable() {
            @Override
            public void run() {
                nativeSetGameScale(inchesY);
            }
        });
    }
	
	public static void showLoading(final boolean withLogo)
	{
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public final void run()
			{
				// Shows the loading view only when the GL view has a context.
				if (mActivity.getGLView().haveContext())
					LoadingView.Show(mActivity, withLogo);
			}
		});
	}

	public static void fadeOutLoading(final boolean immediately)
	{
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public final void run()
			{
				LoadingView.Hide(immediately);
			}
		});
	}

	public static void playMovie(final String data)
	{
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public final void run()
			{
				// The movie data is handed over through MoviePlayerActivity.init, not through the
				// intent.
				MoviePlayerActivity.init(data);
				mActivity.startActivityForResult(
						new Intent(mActivity.getApplicationContext(), MoviePlayerActivity.class), RC_MOVIE);
			}
		});
	}
	
	private static final String ACTIVITY_TAG = "GameActivity";
	private Dialog connectionLostDialog;
	private Button connectionLostDialogButton;
	/**
	 * Builds a non-cancelable dialog whose button is wired in the show listener, since the button
	 * exists only once the dialog is shown; a click disables it and rechecks, and
	 * onGetOnlineStatus re-enables it if still offline.
	 */
	private Dialog createConnectionLostDialog()
	{
		String title = Util.getText("connection_lost");
		String msg = Util.getText("server_not_responding");
		String btn = Util.getText("reconnect");

		final SylarixDialog d = new SylarixDialog.Builder(mActivity)
				.setTitle(title)
				.setMessage(msg)
				.setCancelable(false)
				.setNeutralButton(btn, null)
				.create();
		d.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				connectionLostDialogButton = d.getButton(DialogInterface.BUTTON_NEUTRAL);
				connectionLostDialogButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (connectionLostDialogButton != null)
							connectionLostDialogButton.setEnabled(false);
						getNetworkInfo();
					}
				});
			}
		});
		return d;
	}
	
	/**
	 * Non-null only while the start sample plays, so overlapping calls return early; completion
	 * releases it and allows another play.
	 */
	private static MediaPlayer mp = null;
	public static void playStartSample()
	{
		if (mp != null)
			return;
		
		mp = MediaPlayer.create(mActivity, R.raw.startscreenshow);
		if (mp == null)
			return; 
		
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public final void onCompletion(MediaPlayer mediaplayer)
			{
				if (mp != null) {
					mp.release();
					mp = null;
				}
			}
		});
		mp.start();
	}
	
	/**
	 * Stores file paths, device model and locale in preferences; language is written only when
	 * absent so an existing choice is kept, while the country is refreshed on every start.
	 */
	private void setPreferences()
	{
		Constants.loadFromContext(this);
		
		SharedPreferences prefs = Sylarix.getPreferences();
		try {
		    SharedPreferences.Editor editor = prefs.edit();
            
		    String externalFilesPath = getExternalFilesDir(null).getAbsolutePath();
		    editor.putString("apk_path", getApplicationInfo().sourceDir);
			editor.putString("saves_path", getApplicationInfo().dataDir + "/saves/");			
			editor.putString("cache_path", externalFilesPath + "/saves/cache/");
			editor.putString("download_path", externalFilesPath + "/saves/download/");
			editor.putString("avatar_path", externalFilesPath + "/saves/cache/avatar/");
			
			if (!prefs.contains("language"))
				editor.putString("language", Locale.getDefault().getLanguage());
			editor.putString("locale_country", Locale.getDefault().getCountry());
			editor.putString("device_name", Build.MODEL);
			editor.apply();
		} catch (NullPointerException e) {
			String msg = Util.getText("CheckStorage");
			Dialogs.showCloseDialog(this, getString(R.string.app_name), msg);
		}
	}
	
	private void getNetworkInfo() {		
		SharedPreferences prefs = Sylarix.getPreferences(); 
		// Debug-only bypass that reports online and uses the local clock as server time.
		if (Sylarix.isDebugBuild() && prefs != null && prefs.getBoolean("DontRequireConnection", false)) {
			Log.d(CONNECTIVITY_TAG, "Ignoring connectivity check because of DontRequireConnection");
			Sylarix.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					onGetOnlineStatus(true);
					nativeOnGetNtpTimeDone(System.currentTimeMillis() / 1000, System.currentTimeMillis() / 1000);
				}
			});
			return;
		}

		NetworkInfo netInfo = Sylarix.getNetworkInfo();
		// Without a connected network, offline is reported at once and no query is started.
		if (netInfo != null && netInfo.isConnected()) {
			getOnlineStatus();
		} else {
			onGetOnlineStatus(false);
		}		
	}
	
	public static void requestNetworkInfo() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public final void run()
				{
					mActivity.getNetworkInfo();
				}
			});
		}
	}

	final static Handler handler = new Handler();
	private final static Executor mSerialTimeExecutor = Executors.newSingleThreadExecutor();  

	/**
	 * Reports offline if, 10 seconds after a query began, lastServerTimestampMillis still equals
	 * the value captured then, meaning no success has been recorded.
	 */
	private class TimeoutRunnable implements Runnable
	{
		long timestampMillis;
		TimeoutRunnable(long timestamp) {
			timestampMillis = timestamp;
		}
		@Override
		public void run()
		{
			if (lastServerTimestampMillis == timestampMillis) {
				Log.d(CONNECTIVITY_TAG, "timeout " + timestampMillis);
				onGetOnlineStatus(false);
			}
		}
	}

	/**
	 * Result of one HTTP probe: the Date header time and whether the expected status came back.
	 */
	private class urlData {
		public long timeMillis = 0;
		public boolean connected = false;
	}
	
	private void getOnlineStatus()
	{
		if (!mTimeQueryInProgress) {
			mTimeQueryInProgress = true;
			mSerialTimeExecutor.execute(new Runnable() {
				static final long TIMESTAMP_01_01_2014 = 1388538061000L;
				static final long TIMESTAMP_01_01_2038 = 2145906061000L;
				static final long TIMESTAMP_WEEK = 604800000; // Milliseconds in a week
				// Accepts a time within the fixed bounds, no more than 10 seconds behind the last
				// server time and, once one exists, less than a week ahead of it; with last at 0
				// only the bounds apply, and with last = T a time of T - 5000 passes but T - 20000
				// fails.
				Boolean isCorrectTime(long timeMillis)
				{
					return timeMillis > TIMESTAMP_01_01_2014 && timeMillis < TIMESTAMP_01_01_2038
						&& timeMillis + 10000 > lastServerTimestampMillis && // Some time tolerance
						   (lastServerTimestampMillis < 1000 || timeMillis - lastServerTimestampMillis < TIMESTAMP_WEEK) && true;
				}
				
				// Any failure leaves the defaults of time 0 and not connected; both streams are
				// closed and the connection is always disconnected.
				private urlData getUrlData(String site, int expectedResponseCode)
				{
					Log.d(CONNECTIVITY_TAG, "getUrlData " + site);
					urlData res = new urlData();
					HttpURLConnection urlc = null;
					try {
						URL url = new URL(site);
						urlc = (HttpURLConnection) url.openConnection();
						urlc.setRequestProperty("Connection", "close");
						urlc.setConnectTimeout(5000);
						urlc.setReadTimeout(5000);

						urlc.connect();
						res.timeMillis = urlc.getDate();
						res.connected = urlc.getResponseCode() == expectedResponseCode;

						InputStream i = null; 

						try {
							i = urlc.getInputStream();
							if (i != null)
								i.close();	
						} catch (IOException e) {
						}
						i = urlc.getErrorStream();
						if (i != null)
							i.close();
					} catch (Throwable t) {
						Log.d(CONNECTIVITY_TAG, "Error in request: " + t.getMessage());
					} finally {
						if (urlc != null)
							urlc.disconnect();
					}
					Log.d(CONNECTIVITY_TAG, "getUrlData " + res.timeMillis + " connected=" + res.connected);
					return res;
				}

				private long getNtpTime()
				{
					long ret = 0;
					final SntpClient sntpClient = new SntpClient();
					// Send request
					int i = (int)(Math.random() * 4);
					if (sntpClient.requestTime(System.getProperty("ntp.server", i + ".pool.ntp.org"), 6000)) {
						// Adds the time elapsed since the NTP reply to the server time, giving
						// current time in milliseconds; 0 means the request failed.
						ret = sntpClient.getNtpTime() + SystemClock.elapsedRealtime() - sntpClient.getNtpTimeReference();
					}

					return ret;
				}
				
		        @Override
		        public void run() {
					// Arms the timeout with the current server time, before any network call can
					// block.
					handler.postDelayed(new TimeoutRunnable(lastServerTimestampMillis), 10000);

					// A request for a missing page counts as reachable when the expected 404 comes
					// back, and its Date header supplies the time.
					urlData data = getUrlData(System.getProperty("game.server", "https://game-server.example") + "/404", 404);
					boolean connected = data.connected;
					
					// Fallback for the case of Township server problem
					if (!connected || !isCorrectTime(data.timeMillis)) {
						// A second server is tried when the first is unreachable or its time fails
						// the check; being connected to either one counts.
						data = getUrlData(System.getProperty("time.server", "https://www.apple.com") + "/404", 404);
						connected = connected || data.connected;
					}

					// NTP is tried only once some server answered but no header time passed the
					// check.
					if (connected && !isCorrectTime(data.timeMillis)) {
						data.timeMillis = getNtpTime();
					}
					
					final long finalTimeMillis = data.timeMillis;
					final boolean success = connected && isCorrectTime(finalTimeMillis);
					final long getTimestampMillis = System.currentTimeMillis();
					
					if (success) {
						Sylarix.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								nativeOnGetNtpTimeDone(finalTimeMillis/ 1000, getTimestampMillis / 1000);
							}
						});
					}
					
					// Shared fields are updated only in this runnable on handler, so the
					// in-progress flag is cleared after the last time is stored.
					handler.post(new Runnable() {
						public void run() {							
							if (success) {
								if (lastServerTimestampMillis == finalTimeMillis) {
									// Bumping a repeated value by 1 still changes it, so the
									// pending TimeoutRunnable does not report offline after a
									// success; for example a stored 1000000 returned again becomes
									// 1000001.
									lastServerTimestampMillis = finalTimeMillis + 1; // We have duplicated timestamp
								} else {
									lastServerTimestampMillis = finalTimeMillis;
								}
							}
							
							mTimeQueryInProgress = false;
							onGetOnlineStatus(success);
						}
					});
				}
			});
		}
	}

	/**
	 * Does nothing unless the activity is active; otherwise it updates the dialog, reschedules or
	 * drops periodic checks and always notifies native code on the GL thread.
	 */
	private void onGetOnlineStatus(final boolean online)
	{
		if (mActivity.isActive()) {
			// Offline with a dialog already shown only re-enables its button; offline with none
			// creates one; online dismisses and forgets it.
			if (!online && connectionLostDialog != null && connectionLostDialogButton != null) {
				connectionLostDialogButton.setEnabled(true);
			} else if (!online && connectionLostDialog == null) {
				if (SylarixVideoAd.onScreen())
					Log.d("Township_VideoAd", "Showing dialog when some video ad on screen. ");
				connectionLostDialog = createConnectionLostDialog();
				connectionLostDialog.setOnKeyListener(new Dialog.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							// Back on the blocking dialog sends the user to the home screen
							// instead of closing it.
							ActivityTools.goHome(mActivity);
							return true;
						}
						return false;
					}
				});
				Dialogs.showDialog(connectionLostDialog);
			} else if (online && connectionLostDialog != null) {
				try {
					Dialogs.checkedDissmiss(connectionLostDialog);
					connectionLostDialogButton = null;
					connectionLostDialog = null;
				} catch (IllegalArgumentException e) {
				}
			}
			
			if (enablePeriodicConnCheck) {
				if (online) {
					Log.d(CONNECTIVITY_TAG, "Scheduling connectivity check");
					connectivityHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							getNetworkInfo();
						}
					}, CONNECTIVITY_CHECK_DELAY * 1000);				
				} else {
					Log.d(CONNECTIVITY_TAG, "Dropping connectivity check");
					connectivityHandler.removeCallbacksAndMessages(null);
				}
			}

			Sylarix.runOnGLThread(new Runnable() {
				@Override
				public void run() {
			        nativeOnConnectionStatusChanged(online);
				}
			});
		}
	}


	/**
	 * Persisted in preferences; set true on activity results and false on create and pause.
	 */
	protected void setResumedFromActivityResult(boolean value)
	{
		SharedPreferences prefs = Sylarix.getPreferences();
		if (prefs != null) {
			prefs.edit().putBoolean("becomeActiveFromActivityResult", value).apply();
			Log.debugOnly(ACTIVITY_TAG, "becomeActiveFromActivityResult " + value);
		}
	}	
	
	public static void exitGame() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public final void run()
			{
				// Makes the GL view drop its context on the coming pause before going home.
				mActivity.getGLView().setDropGlContextOnPause(); // Force context dropping
				ActivityTools.goHome(mActivity);
			}
		});
	}
	
	private void createNoMediaFiles()
	{
		try {
			// A .nomedia file keeps the media scanner out of the external files folder; failures
			// are ignored.
			File noMediaFile = new File(Sylarix.getExternalFilesDir(), ".nomedia");
			if (!noMediaFile.exists()) {
				noMediaFile.createNewFile();
			}
		} catch (Throwable e) {
		}
	}	
	
	/**
	 * Returns early when crash reporting is inactive; otherwise it sets up Java and native crash
	 * handling, marks the app as crashed if stack traces or dump files remain, and queues a
	 * service with the contact, user and description read here.
	 */
	public void initializeHockeyApp(final String appId)
	{
		if (!Sylarix.activeCrashReport()) {
			Log.d(ACTIVITY_TAG, "HockeyApp disabled");
			return;
		}
		
		if (Sylarix.isDebugBuild()) {
			HockeyLog.setLogLevel$13462e();
		}
        
        final MyCrashManagerListener myManagerListener = new MyCrashManagerListener();
		CrashManager.initialize(this, appId, myManagerListener);

        final String contact = myManagerListener.getContact();
        final String userID = myManagerListener.getUserID();
        final String description = myManagerListener.getDescription();

		NativeCrashManager.initialize(appId, Sylarix.getCrashDumpPath(this), myManagerListener);

        Sylarix.mAppCrashed = Sylarix.mAppCrashed
				|| NativeCrashManager.searchForDumpFiles().length > 0
				|| CrashManager.hasStackTraces(new WeakReference<Context>(this)) == 1;
      
        SharedPreferences prefs = Sylarix.getPreferences();
        // Metrics are registered only when both preference flags are true; missing preferences
        // skip them.
        if (prefs != null && prefs.getBoolean("_HockeyApp_", true) && prefs.getBoolean("_MetricsManager_", true)) {
        	MetricsManager.register(getApplication(), appId);     
        }

        final Intent intent = new Intent()
        		.putExtra("app_id", appId)
        		.putExtra("contact", contact)
        		.putExtra("user_id", userID)
        		.putExtra("description", description)
        		;        
		HockeyAppIntentService.enqueueWork(this, intent);
	}	
	
	/**
	 * Default 25000 ms, which onCreate may replace from preferences.
	 */
	private static long HIDDEN_FOR_LONG_TIME_PERIOD = 25000; // 25 seconds
    private final static Runnable hiddenForLongTime = new Runnable() {
    	@Override
    	final public void run() {
             Sylarix.runOnGLThread(new Runnable() {
     			@Override
     			public void run() {
     				nativeHiddenForLongTime();
     			}
     		});        	
    	}
    };
    
    private static boolean mPreloadDone = false;
    public static void preloadDone()
    {
        mPreloadDone = true;
        SplashView.preloadDone();
    }
    public static boolean isPreloadDone()
    {
        return mPreloadDone;
    }
    /**
     * Counts at most one shown overlay: showOverlay raises it only from 0, and hideOverlay resets
     * it to 0.
     */
    private static int overlayCount = 0;

    public void showOverlay()
    {
		if (overlayCount == 0 && !SplashView.isVisible()) {
			LoadingView.Show(mActivity, false);
			++overlayCount;
		}
	}
    
    public void hideOverlay() 
    {
    	// While paused the overlay stays up, so hide requests are ignored.
    	if (!mIsPaused && overlayCount > 0) {
    		overlayCount = 0;
    		LoadingView.Hide();
    	}
	}	

    /**
     * Goes through the render thread and back to the UI thread before calling hideOverlay, so the
     * hide runs after work already queued there.
     */
    public void sillyHideOverlay() {
		
    	Sylarix.runOnRender(new Runnable() {
			@Override
			public void run() {
				if (mActivity != null) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideOverlay();
						}
					});
				}
			}
		});
		
	}
	
	private static final String NOT_FIRST_ACTIVITY_WARNING = "It's not a first activity.";
	private static boolean isNotFirstActivity = false;
	
	/**
	 * Supplies the crash reporters with user, contact and description text and asks for crash
	 * reports to be uploaded automatically.
	 */
	class MyCrashManagerListener extends CrashManagerListener implements NativeCrashManager.CrashInfoProvider {
		@Override
		public boolean shouldAutoUploadCrashes() {
			return true;
		}
		
		/**
		 * Builds lines separated by <br> from preferences, device build fields and native info,
		 * using "n/a" when preferences are missing; the video ad and geo entries appear only when
		 * non-empty.
		 */
		String getUserInfo()
		{
			String description = "";
			SharedPreferences pref = Sylarix.getPreferences();
			description += "DB ID: " + (pref != null ? pref.getString("AmzSavedCityId", "") : "n/a") + "<br>";							
			description += "User UDI: " + Sylarix.uniqueDeviceIdentifier() + "<br>";
			description += "Language: " + (pref != null ? pref.getString("language", "") : "n/a") + " (" + Sylarix.getDeviceLanguage() + ")<br>";
			description += "LocaleCountryCode: " + Sylarix.getLocaleCountryCode() + "<br>";
			description += "OS: Android " + android.os.Build.VERSION.RELEASE  + " (" + android.os.Build.VERSION.SDK_INT + "/" + android.os.Build.DISPLAY  + ")<br>";
			description += "FP: " + android.os.Build.FINGERPRINT  + "<br>";
			description += "Device: " + android.os.Build.MODEL  + "<br>";
			description += "ABI: " + Sylarix.nativeBuildAbi();
			// Before Lollipop only the two legacy ABI fields exist; later the full supported list
			// is printed.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
				description += "[" + android.os.Build.CPU_ABI  + "," + android.os.Build.CPU_ABI2 + "]";
			} else {
				description += Arrays.toString(android.os.Build.SUPPORTED_ABIS);
			}
			description += "<br>";
			description += "Graphics: " + (pref != null ? pref.getString("RendererString", "") : "n/a") + "<br>";
			if (pref != null) {
				description += "<br>VideoInfo:";
				String expectVideoAdNetwork = pref.getString("LastExpectVideoAdNetwork", "");
				String awaitingVideoAdInit = pref.getString("AwaitingVideoAdInit", "");
				String videoAdCrashedOnInit = pref.getString("VideoAdCrashedOnInit", "");
				if (!expectVideoAdNetwork.isEmpty()) {
					description += " e:" + expectVideoAdNetwork; 
				}
				if (!awaitingVideoAdInit.isEmpty()) {
					description += " a:" + awaitingVideoAdInit; 
				}
				if (!videoAdCrashedOnInit.isEmpty()) {
					description += " c:" + videoAdCrashedOnInit; 
				}
				String geoIpCountry = pref.getString("GeoIpCountry", "");
				if (!geoIpCountry.isEmpty()) {
					description += " geo:" + geoIpCountry; 
				}
				description += "<br>";
			}
			
			description += Sylarix.getMemInfo().replace("\n", "<br>");
			return description;
		}
		
		@Override
        public String getDescription() {
			// The debuggable flag comes first so it survives if getUserInfo throws, which is
			// caught and leaves only that line.
			String description = "Debuggable: " + ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) + "\n";

			try {
				description += getUserInfo().replace("<br>", "\n");
			}
			catch(java.lang.Throwable t) {
				Log.d("MyCrashManagerListener", "Can't get description " + t.toString());
			}
			return description;
		}
		
		@Override
        public String getUserID() {
			SharedPreferences pref = Sylarix.getPreferences();
			// Returns the literal text "null" when preferences or the stored id are missing.
			return pref != null ? pref.getString("AmzSavedCityId", "null") : "null";
		}

		@Override
		public String getContact() {
			return Sylarix.uniqueDeviceIdentifier();
		}
    };
    
    native public static void nativeSetShopWaitIndicator(boolean enable);

    /**
     * Implemented in native code; the private ones are invoked from this class on the render or GL
     * thread as shown above.
     */
    native private static void nativeSetGameScale(final double inches);
    native public static void nativeWaitUploadToServer(boolean value);
	native private static void nativeOnConnectionStatusChanged(boolean connected);
	native private static void nativeOnGetNtpTimeDone(long ntpTimeSeconds, long localTimeSeconds);
	native private static void nativeHiddenForLongTime();
	native static private void nativeOnMovieStop(int time, boolean cancelled);

}

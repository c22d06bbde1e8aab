package com.sylarix.township;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.SystemClock;

import java.time.Instant;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part: Robolectric uses this in place of GPlayApplication (its Test* naming rule) to set
 * the device up as an install would have before the app starts: the manifest's normal permissions
 * granted, external storage mounted, the clock showing today's date. The host is offline, so nothing reaches a real server, and
 * its display sends a vsync only when the clock is advanced (the GL view's frame callback reposts
 * itself on every vsync, which would keep the main looper busy for ever).
 */
public class TestGPlayApplication extends GPlayApplication
{
	@Override
	public void onCreate()
	{
		shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.VIBRATE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
						android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		ShadowChoreographer.setPaused(true);
		super.onCreate();
	}
}

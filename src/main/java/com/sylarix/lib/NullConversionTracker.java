/*
 * Implements IEventTracker with methods that record nothing and send nothing. getSdkName returns a
 * fixed name, and every other method at most writes a debug log line, and only when the instance
 * was constructed with logging on. None of the arguments are read, so nulls are accepted
 * everywhere.
 */
package com.sylarix.lib;

import android.app.Activity;

public class NullConversionTracker implements IEventTracker {
	private static final String TAG = "NullConversionTracker";
	private static final String SDK_NAME = "NullConversionTracker";
	/**
	 * Set once in the constructor; when false every method below returns without any effect.
	 */
	private final boolean mLog;
	
	public NullConversionTracker( final boolean log ) {
		mLog = log;
	}

	@Override
	public String getSdkName() {
		return SDK_NAME;
	}

	@Override
	public void trackIap(SylarixBilling.PurchaseDetails pdet) {
		if( mLog ) {
			Log.d( TAG, "dummy trackIap called for purchase" );
		}
	}

	@Override
	public void trackIap(SylarixBilling.PurchaseDetails pdet, String json, String signature) {
		if( mLog ) {
			Log.d( TAG, "dummy trackIap called for purchase+json+sig" );
		}
	}

	@Override
	public void trackIapSum(int cents) {
		if( mLog ) {
			Log.d( TAG, "dummy trackIapSum called" );
		}
	}

	@Override
	public void trackLevel(int param_lvl) {
		if( mLog ) {
			Log.d( TAG, "dummy trackLevel called" );
		}
	}

	@Override
	public void trackAchievement(String param_achi, int param_param) {
		if( mLog ) {
			Log.d( TAG, "dummy trackAchievement called" );
		}
	}

	@Override
	public void trackTutorialComplete() {
		if( mLog ) {
			Log.d( TAG, "dummy trackTutorialComplete called" );
		}
	}

	@Override
	public void trackZooRestored() {
		if( mLog ) {
			Log.d( TAG, "dummy trackZooRestored called" );
		}
	}

	@Override
	public void trackReturningUser() {
		if( mLog ) {
			Log.d( TAG, "dummy trackReturningUser called" );
		}
	}


	@Override
	public void trackCustomEvent(String _eventName) {
		if( mLog ) {
			Log.d( TAG, "dummy trackCustomEvent called" );
		}
	}

	@Override
	public void trackCustomEvent(String _eventName, String jsonParams) {
		if( mLog ) {
			Log.d( TAG, "dummy trackCustomEvent with params called" );
		}
	}

	@Override
	public void trackCrosspromoEvent( final String event_type,
									  final int banner_id,
									  final String size_type,
									  final String app_link )
	{
		if( mLog ) {
			Log.d( TAG, "dummy trackCrosspromoEvent called" );
		}
	}

	@Override
	public void trackVideoAd(final boolean crossPromo,
							 final String zone,
							 final String reward,
							 final String result) {
		if( mLog ) {
			Log.d( TAG, "dummy trackVideoAd called" );
		}
	}

	@Override
	public void onLauncherCreate(Activity activity) {
		if( mLog ) {
			Log.d( TAG, "dummy onLauncherCreate called" );
		}
	}

	@Override
	public void onLauncherResume(Activity activity) {
		if( mLog ) {
			Log.d( TAG, "dummy onLauncherResume called" );
		}
	}

	@Override
	public void retrieveDeeplink(Activity launcherActivity) {
		if( mLog ) {
			Log.d( TAG, "dummy retrieveDeeplink called" );
		}
	}


	@Override
	public void disableTracking() {
		if( mLog ) {
			Log.d( TAG, "dummy disableTracking called" );
		}
	}

	@Override
	public void setUserId(String uid) {
		if( mLog ) {
			Log.d( TAG, "dummy setUserId called" );
		}
	}

	@Override
	public void setCityId(String cid) {
		if( mLog ) {
			Log.d( TAG, "dummy setCityId called" );
		}
	}

	@Override
	public void setGameLang(String glang) {
		if( mLog ) {
			Log.d( TAG, "dummy setGameLang called" );
		}
	}

	@Override
	public void trackInviteAccepted(String kindle_id) {
		if( mLog ) {
			Log.d( TAG, "dummy trackInviteAccepted called" );
		}
	}
}

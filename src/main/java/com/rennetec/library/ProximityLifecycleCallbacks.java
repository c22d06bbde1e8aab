/*
 * Forwards activity pause and resume to the DelayedEventList singleton, which is reset once when
 * these callbacks are built; the other lifecycle callbacks do nothing. Each forwarded call fetches
 * the list again and logs an error when none is available.
 */
package com.rennetec.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class ProximityLifecycleCallbacks implements
		Application.ActivityLifecycleCallbacks {

	private Context context;
	
	public ProximityLifecycleCallbacks(Context context) {
		this.context = context;
		DelayedEventList eventList = DelayedEventList.getInstance(context);
		// If getInstance returns null here, no reset happens.
		if (eventList != null) eventList.reset(context);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// The value comes from now() and is in milliseconds; overriding now() changes the time the
		// event list receives.
		long nowSec = now();
		
		// tell eventList
		DelayedEventList eventList = DelayedEventList.getInstance(context);
		if (eventList == null) {
			Logger2.error(context, "ProximitySDK", "ProximityLifecycleCallbacks: onActivityPaused: eventList is null");
		} else {
			eventList.activityPaused(context, nowSec);
			Logger2.info(context, "ProximitySDK", "ProximityLifecycleCallbacks: onActivityPaused: removing activity " + activity.toString());
		}
	}

	/**
	 * Returns the current time in milliseconds
	 */
	protected long now() {
		return System.currentTimeMillis();
	}

	@Override
	public void onActivityResumed(Activity activity) {
		// tell eventList
		DelayedEventList eventList = DelayedEventList.getInstance(context);
		if (eventList == null) {
			Logger2.error(context, "ProximitySDK", "ProximityLifecycleCallbacks: onActivityResumed: eventList is null");
		} else {
			eventList.activityResumed(context);
			Logger2.info(context, "ProximitySDK", "ProximityLifecycleCallbacks: onActivityResumed: " + activity.toString());
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

}

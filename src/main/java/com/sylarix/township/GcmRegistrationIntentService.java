package com.sylarix.township;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.sylarix.lib.Log;
import com.sylarix.lib.SylarixPushTokenListener;

/**
 * Gets the GCM push token of this app instance for the game's sender id and hands it to the push
 * token listeners.
 */
public class GcmRegistrationIntentService extends IntentService
{
	private static final String TAG = "GcmRegistration";

	public GcmRegistrationIntentService()
	{
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		try
		{
			String token = InstanceID.getInstance(this).getToken(getString(R.string.gpgs_app_id), GoogleCloudMessaging.INSTANCE_ID_SCOPE);
			SylarixPushTokenListener.onPushTokenRecieved(token);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Push token registration failed: " + e.toString());
		}
	}
}

package com.sylarix.township;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.sylarix.lib.Log;
import com.sylarix.lib.SylarixNotifications;

/**
 * Forwards each received push bundle to SylarixNotifications. Notices of deleted pending messages
 * are only logged.
 */
public class CommonGcmService extends GcmListenerService {
	static final String TAG = "GCMService";

	@Override
	public void onMessageReceived(String from, Bundle data) {
		Log.d(TAG, "Received GCM push message from " + from + ", passing to SylarixNotifications");
		SylarixNotifications.processPushMessage(data);
	}
	
	@Override
	public void onDeletedMessages()
	{
		Log.d(TAG, "GCM server said, that pending messages were deleted");
	}
}

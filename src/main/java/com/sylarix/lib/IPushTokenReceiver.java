package com.sylarix.lib;

/**
 * Inherits getSdkName, so every receiver reports a name.
 */
public interface IPushTokenReceiver extends ISdkName
{
	// Called when a push token has been received.
	public void onPushTokenReceived(String token);
}

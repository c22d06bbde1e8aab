package com.sylarix.lib;

/**
 * Short logging calls under one tag, written through {@link Log}.
 */
public class Logger
{
	private static final String TAG = "Sylarix";

	public static void logDebug(String msg)
	{
		Log.d(TAG, msg);
	}

	public static void logError(String msg)
	{
		Log.e(TAG, msg);
	}
}

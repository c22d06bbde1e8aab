package com.sylarix.lib;

/**
 * The game's log: android.util.Log under the caller's tag. debugOnly lines are written in debug
 * builds only.
 */
public class Log
{
	public static void d(String tag, String msg)
	{
		android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg)
	{
		android.util.Log.i(tag, msg);
	}

	public static void w(String tag, String msg)
	{
		android.util.Log.w(tag, msg);
	}

	public static void e(String tag, String msg)
	{
		android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr)
	{
		android.util.Log.e(tag, msg, tr);
	}

	public static void debugOnly(String tag, String msg)
	{
		if (Sylarix.isDebugBuild()) {
			d(tag, msg);
		}
	}
}

/*
 * Runs an external command as an executor task, reads its merged output line by line (logging each
 * line only when asked) and returns the exit code. killProcess destroys the child and also runs in
 * the finally block, so the process handle is released whenever call returns.
 */
package com.sylarix.lib;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class ProcessCallable implements Callable<Integer>
{
	private static String TAG = "ProcessCallable";
	private Process mProc = null;
	private List<String> mCmd = new ArrayList<String>();
	private File mDirectory;
	private boolean mLogOutput;

	ProcessCallable(List<String> cmd /* this is the command with parameters */, File dir /* execution dir */, boolean logOutput /* write process log output to logcat */)
	{
		mCmd.addAll(cmd);
		mDirectory = dir;
		mLogOutput = logOutput;
	}

	public Integer call()
	{
		String s;
		BufferedReader br = null;
		InputStreamReader isr;
		int result;

		try
		{
			ProcessBuilder pb = new ProcessBuilder();

			// Merging stderr into stdout lets the one reader drain both streams, so neither output
			// pipe fills up before waitFor is reached.
			mProc = pb.directory(mDirectory).command(mCmd).redirectErrorStream(true).start();

			isr = new InputStreamReader(mProc.getInputStream());
			br = new BufferedReader(isr);

			while ((s = br.readLine()) != null)
			{
				if (mLogOutput)
				{
					Log.d(TAG, s);
				}
			}

			result = mProc.waitFor();
			return result;
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString());
		}
		finally
		{
			killProcess();
		}

		// Reached only after an exception, so callers get null instead of an exit code.
		return null;
	}

	void killProcess()
	{
		if (mProc != null)
		{
			Log.d(TAG, "destroying");
			mProc.destroy();
			mProc = null;
		}
	}
}

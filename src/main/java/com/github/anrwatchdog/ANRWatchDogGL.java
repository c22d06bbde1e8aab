package com.github.anrwatchdog;

import com.sylarix.lib.Sylarix;

/**
 * Watches the game's GL thread as ANRWatchDog watches the main thread: it posts a probe with
 * Sylarix.runOnGLThread and, when the probe has not run within the timeout, reports once with the
 * GL thread's stack and stops.
 */
public class ANRWatchDogGL extends Thread
{
	public interface ANRListener
	{
		void onAppNotResponding(Error error);
	}

	private static final int TIMEOUT = 5000;

	private ANRListener mListener;
	private volatile boolean mProbeRan;
	private volatile Thread mGlThread;

	private final Runnable mProbe = new Runnable() {
		@Override
		public void run()
		{
			mGlThread = Thread.currentThread();
			mProbeRan = true;
		}
	};

	public ANRWatchDogGL setANRListener(ANRListener listener)
	{
		mListener = listener;
		return this;
	}

	@Override
	public void run()
	{
		setName("|ANR-WatchDog-GL|");
		while (!isInterrupted()) {
			// Without a GL view there is no GL thread to watch; the probe would only wait for one.
			boolean probing = Sylarix.hasGLThread();
			if (probing) {
				mProbeRan = false;
				Sylarix.runOnGLThread(mProbe);
			}
			try {
				Thread.sleep(TIMEOUT);
			} catch (InterruptedException e) {
				return;
			}
			if (probing && !mProbeRan) {
				Error error = new Error("Application Not Responding: GL thread");
				Thread glThread = mGlThread;
				if (glThread != null)
					error.setStackTrace(glThread.getStackTrace());
				if (mListener != null)
					mListener.onAppNotResponding(error);
				return;
			}
		}
	}
}

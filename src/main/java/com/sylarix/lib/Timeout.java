/*
 * Runs a one-shot timer that reports the named video ad to the listener as finished and then
 * failed, unless it is cancelled within timeInterval milliseconds. Starting again cancels the
 * previous timer, and the callbacks run on the Timer's own thread.
 */
package com.sylarix.lib;

import java.util.Timer;
import java.util.TimerTask;

class Timeout
{

    String mName;
    ISylarixAdListener mListener;
    Timer timer;

    public void start(String name, ISylarixAdListener listener, int timeInterval)
    {

        mName = name;
        mListener = listener;

        if (timer != null)
        {
            timer.cancel();
        }
        final Timer t = new Timer();
        timer = t;
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Cancels its own Timer so the thread ends after this single run.
                t.cancel();
                if (mListener != null)
                {
                    mListener.log("Display timeout! Videoad was not showed!", mName);
                    mListener.onVideoAdFinishPlay(mName);
                    mListener.onVideoAdFailed(mName);
                }
            }
        }, timeInterval);
    }

    public void cancel()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }
}

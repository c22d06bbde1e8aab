/*
 * Shows a full-screen splash image over the activity's frame layout and fades it out once
 * preloading is done, a minimum time has passed and the app is active. showSplash resets the
 * elapsed time, adds the single static view and starts a daemon timer that adds CHECK_INTERVAL
 * each tick. Either a tick or preloadDone calls hideSplash when all conditions hold. hideSplash
 * cancels the timer and starts the fade on the UI thread, and onAnimationEnd removes the view and
 * clears the static fields so the splash can be shown again.
 */
package com.sylarix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.sylarix.township.lib.GameActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SplashView extends AppCompatImageView
{
    private final static String TAG = "SplashView";

    /**
     * Null means no splash is attached; Show, isVisible and the removal after the fade depend on
     * this.
     */
    private static SplashView view = null;
    /**
     * Set while the fade runs so repeated Hide calls do not restart the animation.
     */
    private static boolean hiding = false;
    private static Timer timer = null;

    /**
     * Milliseconds counted by timer ticks since showSplash; volatile because the timer thread
     * writes it and other threads read it.
     */
    private static volatile int  waitTime = 0;
    private static           int  CHECK_INTERVAL = 1000;
    private static           int  SPLASH_SHOW_TIME = 4000;
    private static volatile boolean preloadDone = false;
    /**
     * Limits the start sample to the first hide, even if the splash is shown again later.
     */
    private static boolean       playSampleOnce = true;

    public SplashView(Context context)
    {
        super(context);

        Point sizeVM4 = Sylarix.getRealScreenSize();
        Bitmap bitmap = Bitmap.createBitmap(sizeVM4.x, sizeVM4.y, Bitmap.Config.ARGB_8888);
        Bitmap splash = BitmapFactory.decodeResource(getResources(), com.sylarix.township.R.drawable.splash);

        // Giving both bitmaps the same density stops drawBitmap from rescaling the decoded image,
        // so it is drawn at its pixel size.
        splash.setDensity(bitmap.getDensity());

        // Centres the image on the screen-sized bitmap; e.g. a 1080x1920 screen and a 600x400
        // image give offsets 240 and 760 before the half-pixel shift.
        float x = (sizeVM4.x - splash.getWidth()) / 2.0f;
        float y = (sizeVM4.y - splash.getHeight()) / 2.0f;
        // Shift by half a pixel
        x = x - 0.5f;
        y = y - 0.5f;

        final Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(splash, x, y, null);

        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        setImageDrawable(drawable);
        setBackgroundColor(Color.WHITE);
        setScaleType(ScaleType.CENTER_CROP);

        hiding = false;
    }

    static private void Show()
    {
        SylarixActivity activity = Sylarix.getActivity();

        // Only one splash can be attached; a call while view is set does nothing.
        if (view == null && activity != null)
        {
            Log.d(TAG, "Show");
            hiding = false;
            view = new SplashView(activity);
            activity.GetParentFramelayout().addView(view);
        }
    }

    static private void Hide()
    {
        if (view != null)
        {
            if (!hiding)
            {
                Log.d(TAG, "Hide");
                AlphaAnimation alpha = new android.view.animation.AlphaAnimation(1, 0);
                alpha.setDuration(1000);
                // Fill-after keeps the view fully transparent after the fade, until it is removed.
                alpha.setFillEnabled(true);
                alpha.setFillAfter(true);
                view.startAnimation(alpha);
                hiding = true;
            }
        }
    }

    @Override
    protected void onAnimationEnd()
    {
        super.onAnimationEnd();
        // Removal is posted so it runs after the current animation callback; clearing view and
        // hiding lets a later Show build a fresh splash.
        new Handler().post(new Runnable()
        {
            public void run()
            {
                SplashView.this.setVisibility(View.GONE);
                try
                {
                    Sylarix.getActivity().GetParentFramelayout().removeView(view);
                }
                catch( Exception e)
                {
                    Log.e(TAG, "exception: " + e.getMessage());
                }
                view = null;
                hiding = false;
                Log.d(TAG, "onAnimationEnd");
            }
        });
    }

    private static boolean appIsActive()
    {
        return Sylarix.getActivity() != null && Sylarix.getActivity().isActive();
    }

    /**
     * Synchronized with the block in hideSplash so that creating and cancelling the timer cannot
     * interleave; any earlier timer is cancelled first, so only one timer adds to waitTime.
     */
    private static synchronized void startHideTimer()
    {
        if (null != timer)
        {
            timer.cancel();
            timer = null;
        }
        timer = new Timer(true);
        // The first tick runs at once, so waitTime is 1000 immediately. With a 4000 limit, the
        // tick about 3 s after start is the first that can hide.
        timer.schedule(new TimerTask()
        {
            @Override
            public final void run()
            {
                waitTime += CHECK_INTERVAL;
                if (preloadDone && waitTime >= SPLASH_SHOW_TIME && appIsActive())
                {
                    hideSplash();
                }
            }
        }, 0, CHECK_INTERVAL);
    }

    public static void preloadDone()
    {
        Log.i(TAG, "preloadDone");
        preloadDone = true;
        // When preloading ends after the minimum time, this hides at once instead of waiting for
        // the next tick.
        if (waitTime >= SPLASH_SHOW_TIME && appIsActive())
        {
            hideSplash();
        }
    }

    public static void showSplash()
    {
        final SylarixActivity activity = Sylarix.getActivity();
        if (null != activity)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public final void run()
                {
                    waitTime = 0;
                    Show();
                    startHideTimer();
                }
            });
        }
    }

    public static void hideSplash()
    {
        // Same lock as startHideTimer, so a timer being replaced is not cancelled halfway through.
        synchronized (SplashView.class)
        {
            if (null != timer)
            {
                timer.cancel();
                timer = null;
            }
        }

        SylarixActivity activity = Sylarix.getActivity();
        if (null != activity)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public final void run()
                {
                    Log.i(TAG, "Hide after " + (waitTime / 1000) + "s.");
                    Hide();
                    // The flag is cleared before the checks, so if the app is inactive or sound is
                    // off on the first hide, the sample is never played.
                    if (playSampleOnce)
                    {
                        playSampleOnce = false;
                        if (appIsActive() && !isSoundOff())
                        {
                            GameActivity.playStartSample();
                        }
                    }
                }
            });
        }
    }

    public static boolean isSoundOff()
    {
        SharedPreferences preferences = Sylarix.getPreferences();
        // Missing preferences count as sound on.
        return null != preferences && preferences.getBoolean("SoundSwitchedOff", false);
    }
    
    public static boolean isVisible()
    {
        return null != view;
    }
}

/*
 * Plays a bundled intro video full screen with a separate voice track, timed subtitles and a
 * tap-to-skip prompt, then returns the stop position to the caller. The static init parses the
 * subtitle and prompt text from JSON and has to run before onCreate to take effect. startVideo
 * runs on focus or on resume while interactive and loads both sources. Each prepare callback sets
 * its load flag, and preparedSource starts playback once both are ready, or once the video is
 * ready if there is no voice track. A watchdog, a splash timer and a skip fade timer run
 * alongside, and exit stops them all, stores "time" and "userCancelled" and finishes.
 */
package com.sylarix.township.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.lib.Log;
import com.sylarix.lib.Sylarix;
import com.sylarix.township.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoviePlayerActivity extends Activity
{
	private static final String TAG = "SylarixMoviePlayer";
	
	/**
	 * Static, so entries outlive the activity; each init call replaces them.
	 */
	private static ArrayList<Subtitle> subtitles = new ArrayList<>();
	/**
	 * Read only in onCreate, so a later init call changes the text only for activities created
	 * after it.
	 */
	private static String tapToSkipText = "";
	private IntroVideoView videoView;
	private TextView subtitleView;
	private TextView skipView;
	private boolean focused = false;
	private boolean paused = false;
	private boolean finished = false;
	private MediaPlayer voiceTrack;
	private boolean voiceTrackLoad = false;
	private boolean videoLoad = false;
	/**
	 * Runs from 0 to 350 and is clamped to 255 when drawn, so values from 255 to 350 hold the
	 * prompt fully opaque. Any value above 0 makes the next tap exit.
	 */
	private int skipAlpha;
	private int skipStep;
	private CountDownTimer subtitleTimer;
	private CountDownTimer skipTimer;
	/**
	 * Tick period in milliseconds for both CountDownTimers.
	 */
	private final int TIMEINTERVAL = 100;
	private final int TIMECLOSE = 10000;
	/**
	 * 36,000,000 ms is 10 hours, a cap that keeps subtitle polling going for the whole video.
	 */
	private final int MAX_VIDEO_TIME = 36000000;
	/**
	 * Milliseconds to wait for both sources to prepare before giving up.
	 */
	private final int prepareTimeout = 5000;
	/**
	 * Milliseconds after starting for the position to move off 0.
	 */
	private final int playbackStartTimeout = 2000;
	/**
	 * A cancelled java.util.Timer cannot schedule again, so each reset cancels the old Timer and
	 * builds a new one.
	 */
	private Timer watchdog = null;
	private final int splashTimeout = 500;
	private Timer splashTimer = null;
    private final int RADIUS = 5;
    private final int DX = 2;
    private final int DY = 2;

	
	private void debugLog (String msg)
	{
		Log.d(TAG, msg);
	}
	
	/**
	 * Scales the 963x542 video so it covers the screen, letting one side overflow. Example:
	 * 1920x1080 has aspect 1.7778, above 1.7768, so k=1920/963 and the result is 1920x1081. On
	 * 1280x1024 the height is used instead: k=1024/542, giving 1819x1024.
	 */
	public static Point getScaledVideoSize()
	{
		final Point windowSize = Sylarix.getRealScreenSize();
		final int videoWidth = 963;
		final int videoHeight = 542;

		float k = 1.0f * windowSize.y / videoHeight;
		float windowAR = (1.0f * windowSize.x / windowSize.y);
		float videoAR = 1.0f * videoWidth / videoHeight;
		if( windowAR > videoAR) {
			k = (1.0f * windowSize.x / videoWidth);
		}
		return new Point(Math.round(videoWidth * k), Math.round(videoHeight * k));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Every 100 ms this shows the first subtitle whose inclusive start-to-hide range in
		// seconds contains the current position, so list order settles overlaps. When no subtitle
		// matches, the text is cleared.
		subtitleTimer = new CountDownTimer(MAX_VIDEO_TIME, TIMEINTERVAL) {
		       @Override
		       public void onTick(long millisUntilFinished) {
					float time = videoView.getCurrentPosition()/1000f;
					for (Subtitle i: subtitles) {
						if(time >= i.startTime && time <= i.hideTime) {
							subtitleView.setWidth((int) (videoView.getWidth() * 0.9));
							subtitleView.setText(i.text);
							subtitleView.setShadowLayer(RADIUS, DX, DY, Color.argb(255, 0, 0, 0));
							return;
						}
					}
					subtitleView.setText("");
		       }
		       @Override
		       public void onFinish() {
		       }
		    };
		    
		setContentView(R.layout.movieplayer);
		
		// In Chinese jurisdiction voiceTrack stays null and the video plays alone.
		if (!Sylarix.IsChineseJurisdiction()) {
			voiceTrack = new MediaPlayer();
			voiceTrack.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp)
				{
					voiceTrackLoad = true;
					debugLog("voiceTrack onPrepared");
					// Whichever prepare callback arrives second starts playback.
					if (videoLoad)
						preparedSource();
				}
			});
		}
		
        videoView = (IntroVideoView)findViewById(R.id.videoview);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				debugLog("Playback finished normally");
				exit(false);
			}
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				videoLoad = true;
				debugLog("videoView onPrepared");
				// A null voice track means the video alone is enough to start.
				if (voiceTrackLoad || voiceTrack == null)
					preparedSource();
			}        	
        });
        
		Point win = Sylarix.getRealScreenSize();
        // Half of the scaled video's vertical overflow plus 15 px. It is the subtitle bottom
        // margin and the skip prompt top margin. Example: at 1920x1080, (1081-1080)/2 gives 0 in
        // integer division, so the offset is 15.
        int subtitlesOffset = (getScaledVideoSize().y - win.y)/2 + 15;
        // Text is 22 px at a 480 px screen height and scales with it, so a 1080 px height gives
        // 49.5 px.
        float k = win.y/480.0f;
    	subtitleView = (TextView)findViewById(R.id.subsview);
		((RelativeLayout.LayoutParams)subtitleView.getLayoutParams()).setMargins(0, 0, 0, subtitlesOffset);
    	subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22*k);

    	subtitleView.setShadowLayer(RADIUS, DX, DY, Color.argb(255, 0, 0, 0));
    	
    	skipView = (TextView)findViewById(R.id.skipview);
		((RelativeLayout.LayoutParams)skipView.getLayoutParams()).setMargins(0, subtitlesOffset, 0, 0);
		skipView.setWidth(win.x);
    	skipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22*k);
    	skipView.setText(tapToSkipText);
    	// The prompt starts invisible and appears only after the first tap.
    	skipAlpha = 0;
    	skipView.setTextColor(Color.argb(skipAlpha, 255, 255, 255));
    	skipView.setShadowLayer(RADIUS, DX, DY, Color.argb(skipAlpha, 0, 0, 0));
    	
		if (Build.VERSION.SDK_INT >= 19) {
			final View decorView = getWindow().getDecorView();
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
			{
				@SuppressLint("NewApi")
				@Override
				public void onSystemUiVisibilityChange(int visibility)
				{
					// The flags are separate bits, so the sums act as bitwise OR. If the system
					// drops any flag, the listener puts back the full immersive set.
					if ((visibility & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY +
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE +
							View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN +
							View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION +
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION +
							View.SYSTEM_UI_FLAG_FULLSCREEN)) != (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY +
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE +
							View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN +
							View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION +
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION +
							View.SYSTEM_UI_FLAG_FULLSCREEN))
						decorView.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY +
								View.SYSTEM_UI_FLAG_LAYOUT_STABLE +
								View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN +
								View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION +
								View.SYSTEM_UI_FLAG_HIDE_NAVIGATION +
								View.SYSTEM_UI_FLAG_FULLSCREEN);
				}
			});
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY +
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE +
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN +
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION +
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION +
					View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}
	
	private void preparedSource ()
	{
  		// A callback that arrives while unfocused or paused is dropped. The next startVideo loads
  		// the sources again and fires a new one.
  		if (!focused || paused) {
			debugLog("Skipping non-planned prepare callback");
			return;
		}
  		
  		// This replaces the prepare-stage watchdog. If the position is still 0 after 2 s, playback
  		// is treated as stalled and the activity exits.
  		resetWatchdog(playbackStartTimeout, new Runnable() {
			@Override
			public void run()
			{
				if (videoView.getCurrentPosition() == 0) {
					Log.e(TAG, "Watchdog triggered on playback stage");
					exit(false);
				}
			}
		});
  		
  		stopSplashTimer();

		debugLog("Prepared to play, starting");
		if (videoLoad) {
			// Clears any splash drawable set by the splash timer so the video shows.
			videoView.setBackgroundResource(0);
			videoView.start();
			subtitleTimer.start();
		} else {
			Log.e(TAG, "videoView no loaded!");
		}
		
		if (voiceTrack != null && voiceTrackLoad)
			voiceTrack.start();
		else {
			Log.e(TAG, "voiceTrack no loaded!");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				// The first tap starts the fade-in. A tap while the prompt is visible exits as a
				// user cancel.
				if ( skipAlpha > 0) exit(true);
				else resetSkipTimer();
				break;
		}

		// Returning true consumes every touch, so ACTION_DOWN keeps arriving.
		return true;
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		focused = hasFocus;
		
		if (focused) {
			if (Sylarix.isInteractive()) {
				debugLog("Preparing to play because of focus change");
				startVideo();
			} else {
				debugLog("Ignored onFocus video start in non-interactive mode");
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// When not interactive, paused stays true from onPause, so preparedSource would skip any
		// late callback.
		if (Sylarix.isInteractive()) {
			paused = false;
			if (focused) {
				debugLog("Preparing to play because of focused resume");
				startVideo();
			}
		} else {
			debugLog("Ignored resume attempt in non-interactive mode");
		}
		
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY +
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE +
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN +
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION +
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION +
					View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}
	
	private void startVideo ()
	{
		// Both flags are cleared before the new sources load, so playback waits for fresh prepare
		// callbacks.
		videoLoad = false;
		voiceTrackLoad = false;

		// If the video still isn't playing after 500 ms, the timer shows a loading image.
		resetSplashTimer(splashTimeout);
  		stopSkipTimer();
		videoView.requestFocus();
		debugLog("(re)setting URI");
		videoView.setVideoURI(new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE).authority(getPackageName()).path(Integer.toString(R.raw.teaser_c)).build());
		
  		resetWatchdog(prepareTimeout, new Runnable() {
			@Override
			public void run()
			{
				Log.e(TAG, "Watchdog triggered on prepare stage");
				exit(false);
			}
		});
        
		// set voice track
		if (voiceTrack != null)
			try {
				// reset is required before setDataSource on a player that has already been used.
				voiceTrack.reset();
				voiceTrack.setDataSource(Sylarix.getContext(), new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE).authority(getPackageName()).path(Integer.toString(R.raw.teaser_c_vo)).build());
				voiceTrack.prepareAsync();
			}
			catch (Exception e) {
				Log.e(TAG, "Error on audio init " + e.getMessage());
			}
	}
	
	@Override
	protected void onPause()
	{
		// paused is set first so a prepare callback during teardown is ignored. Stopping the
		// watchdog keeps it from exiting the activity while it is in the background.
		paused = true;
		
		stopWatchdog();
			
		super.onPause();
		
		// After exit has run, playback and timers are already stopped, so this block is skipped.
		if (!finished) {
			debugLog("Stopping playback on pause");
			videoView.stopPlayback();
			if (voiceTrack != null) {
				voiceTrack.stop();
				voiceTrack.reset();
			}

			if (subtitleTimer != null)
				subtitleTimer.cancel();
			subtitleView.setText("");
			// clear surface view
			videoView.setVisibility (View.GONE);
			videoView.setVisibility (View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		if (voiceTrack != null) {
			voiceTrack.release();
			voiceTrack = null;
		}
		super.onDestroy();
	}
	
	/**
	 * The list is cleared first, so a failed parse leaves only the entries added before the error.
	 * Times are strings parsed as floats in seconds. If "taptoskip" is missing, the previous text
	 * is kept.
	 */
	public static void init (String data)
	{
		subtitles.clear();
		try {
			JSONObject j = new JSONObject(data);
			if(j.has("taptoskip"))
				tapToSkipText = j.getString("taptoskip");
			else {
				Log.e(TAG, "Data has no 'taptoskip' element. " + data);
			}
			if(j.has("subs")) {
				JSONArray subs = j.getJSONArray("subs");
				for (int i = 0; i < subs.length(); i++) {
					JSONObject s = (JSONObject)subs.get(i);
					// An entry missing any of the three keys is logged and skipped, and later
					// entries still load.
					if (s.has("start_t") && s.has("hide_t") && s.has("text"))
						subtitles.add(new Subtitle(s.getString("text"), Float.parseFloat((s.getString("start_t"))),Float.parseFloat(s.getString("hide_t"))));
					else {
						Log.e(TAG, "Subs error: parameter lack. " + data);
					}
				}
			}
			else
			{
				Log.e(TAG, "Data has no 'subs' element. " + data);
			}
		}
		catch (JSONException e) {
			Log.e(TAG, "Json data exc. "  + data);
		}
		catch (Exception e) {
			Log.e(TAG, "Init error: " + e.getMessage());
		}
	}
	
	/**
	 * At most one watchdog task is pending at a time. It runs on the Timer thread and hands r to
	 * the UI thread.
	 */
	private void resetWatchdog (long timeout, final Runnable r)
	{
		stopWatchdog();
		debugLog("Setting watchdog to " + timeout);
		if (watchdog == null)
			watchdog = new Timer();
		watchdog.schedule(new TimerTask() {
			@Override
			public void run()
			{
				runOnUiThread(r);
			}
		}, timeout);
	}
	
	private void stopWatchdog ()
	{
		if (watchdog != null) {
			debugLog("Stopping watchdog");
			watchdog.cancel();
			watchdog = null;
		}
	}
	
	private void resetSplashTimer (long timeout)
	{
		stopSplashTimer();
		debugLog("Setting splash timer to " + timeout);
		if (splashTimer == null)
			splashTimer = new Timer();
		splashTimer.schedule(new TimerTask() {
			@Override
			public void run()
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						// Sets the low-memory loading image only if playback hasn't started yet.
						if (videoView != null && !videoView.isPlaying() && Sylarix.getPreferences() != null)
							videoView.setBackgroundResource(R.drawable.loadscreen_lowmemdevice);
					}
				});
			}
		}, timeout);
	}
	
	private void stopSplashTimer ()
	{
		if (splashTimer != null) {
			debugLog("Stopping splash timer");
			splashTimer.cancel();
			splashTimer = null;
		}
	}

	/**
	 * Each tick adds 30 to alpha until it passes 350, reached at tick 12, which is about 1.2 s.
	 * Alpha is then clamped to 350 and falls by 10 per tick to 0 over about 3.5 s, where the step
	 * becomes 0.
	 */
	private void resetSkipTimer ()
	{
		stopSkipTimer();

		skipStep = 30;
		skipTimer = new CountDownTimer(TIMECLOSE, TIMEINTERVAL)
		{
			@Override
			public void onTick (long millisUntilFinished)
			{
				skipAlpha += skipStep;
				if (skipAlpha > 255 + 95) {
					skipAlpha = 255 + 95;
					skipStep = -10;
				}

				if (skipAlpha < 0) {
					skipAlpha = 0;
					skipStep = 0;
				}

				skipView.setTextColor(Color.argb(skipAlpha > 255 ? 255 : skipAlpha, 255, 255, 255));
				skipView.setShadowLayer(RADIUS, DX, DY, Color.argb(skipAlpha <= 255 ? skipAlpha : 255, 0, 0, 0));
			}

			@Override
			public void onFinish ()
			{
			}
		};

		skipTimer.start();
	}

	private void stopSkipTimer ()
	{
		if (skipTimer != null) {
			skipTimer.cancel();
			skipTimer = null;
		}
		// Zeroing alpha hides the prompt and makes the next tap restart the fade instead of
		// exiting.
		skipAlpha = 0;
		skipView.setTextColor(Color.argb(skipAlpha, 255, 255, 255));
		skipView.setShadowLayer(RADIUS, DX, DY, Color.argb(skipAlpha, 0, 0, 0));
	}

	private void exit (boolean userCancelled)
	{
		debugLog("exiting");
		// Set first so onPause, called during finish, skips its own teardown.
		finished = true;
		
		stopWatchdog();
		stopSplashTimer();
		stopSkipTimer();
		if (subtitleTimer != null)
			subtitleTimer.cancel();
		
		int time = 0;
		// The position is taken in whole seconds before playback stops.
		if (videoView != null)
			time = videoView.getCurrentPosition()/1000;
		
		try {
			if (videoView != null && videoView.isPlaying())
				videoView.stopPlayback();
			if (voiceTrack != null && voiceTrack.isPlaying()) {
				voiceTrack.stop();
				voiceTrack.reset();
			}
		}
		catch (Exception e) {
			debugLog("Unexpected exception on exit");
		}
		
		Intent data = new Intent();
		data.putExtra("time", time);
		data.putExtra("userCancelled", userCancelled);
		// The result is always RESULT_OK. Whether the user skipped is carried in the
		// "userCancelled" extra.
		setResult(RESULT_OK, data);
		
		finish();
		// Zero animations make the activity close without a transition.
		overridePendingTransition(0, 0);
	}
	
	/**
	 * startTime and hideTime are in seconds and are compared with the video position divided by
	 * 1000.
	 */
	private static class Subtitle {

		String text;
		float startTime;
		float hideTime;
		Subtitle(String text, float startTime, float hideTime) {
			this.text = text;
			this.startTime = startTime;
			this.hideTime = hideTime;
		}
	}
}

package com.sylarix.township.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.VideoView;

import com.sylarix.township.R;

import engine.Engine;
import engine.FramePump;
import engine.Start;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MoviePlayerTest
{
	/**
	 * Created by the first play() of a test and reused by later ones, so a second movie's result
	 * goes back to the same game screen.
	 */
	private GameActivity game;

	/** The engine asks for the movie; the movie screen comes up with the window focus, as on a device. */
	private MoviePlayerActivity play(String subtitle) throws Exception
	{
		if (game == null) {
			// Every media source reports a 30000 ms duration with no preparation delay, so seeks
			// to 1500 or 12900 ms stay inside the movie.
			ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
			game = (GameActivity) Start.follow(Start.launch(Intent.CATEGORY_LAUNCHER));
		}
		// The one subtitle spans start_t 1 to hide_t 3; the tests seek to 1500 ms and 2000 ms,
		// inside that span, and expect its text on screen.
		GameActivity.playMovie("{\"taptoskip\":\"Tap to skip\",\"subs\":[{\"start_t\":\"1\",\"hide_t\":\"3\",\"text\":\""
				+ subtitle + "\"}]}");
		// The intent is only peeked here, so result() can still take it with
		// getNextStartedActivityForResult when it returns the result.
		ActivityController<MoviePlayerActivity> movie = Robolectric.buildActivity(MoviePlayerActivity.class,
				shadowOf(game).peekNextStartedActivityForResult().intent).setup();
		Start.idle();
		movie.windowFocusChanged(true);
		Start.idle();
		return movie.get();
	}

	/** The device's player has the movie ready and plays on to the given position. */
	private static VideoView prepareAndPlayTo(MoviePlayerActivity movie, int ms)
	{
		VideoView video = movie.findViewById(R.id.videoview);
		// Calls the prepared listener the activity set, with a null player, as if the device's
		// player had become ready.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		video.seekTo(ms);
		Start.idle();
		return video;
	}

	/** The movie's result goes back to the game screen as the system would return it. */
	private String result(MoviePlayerActivity movie)
	{
		assertTrue(movie.isFinishing());
		Intent data = shadowOf(movie).getResultIntent();
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent,
				shadowOf(movie).getResultCode(), data);
		// Draws two GL frames so work queued for the renderer runs before the engine's calls are
		// read.
		FramePump.pump(game, 2);
		List<String> stops = Engine.calls().stream().filter(c -> c.startsWith("nativeOnMovieStop")).collect(Collectors.toList());
		// Only the last stop counts: the second test plays two movies, and both stops stay in the
		// log.
		return stops.isEmpty() ? "no nativeOnMovieStop" : stops.get(stops.size() - 1);
	}

	@Test
	public void introMoviePlaysWithItsSubtitlesAndTheTimeItEndedReachesTheEngine() throws Exception
	{
		MoviePlayerActivity movie = play("Welcome");
		VideoView video = prepareAndPlayTo(movie, 1500);

		// At 1500 ms the video must be playing and the subtitle shown, centred horizontally.
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		assertEquals("Welcome", ((TextView) movie.findViewById(R.id.subsview)).getText().toString());
		assertEquals(Gravity.CENTER_HORIZONTAL, ((TextView) movie.findViewById(R.id.subsview)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals("Tap to skip", ((TextView) movie.findViewById(R.id.skipview)).getText().toString());
		video.seekTo(12900);
		// Completion after a seek to 12900 ms gives 12, the position in whole seconds, and not the
		// 30000 ms duration.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals("nativeOnMovieStop(12, false)", result(movie));
	}

	@Test
	public void aSecondTapSkipsAndAMovieThatNeverPreparesEndsAtZero() throws Exception
	{
		MoviePlayerActivity stuck = play("One");
		// The prepare watchdog (5 s of real time) ends a movie whose player never gets ready.
		for (int i = 0; i < 100 && !stuck.isFinishing(); i++) {
			Thread.sleep(100);
			Start.idle();
		}
		// The player never became ready, so the time is 0, and the movie counts as not skipped.
		assertEquals("nativeOnMovieStop(0, false)", result(stuck));

		MoviePlayerActivity movie = play("Two");
		prepareAndPlayTo(movie, 2000);
		assertEquals("Two", ((TextView) movie.findViewById(R.id.subsview)).getText().toString());
		movie.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		Start.idle();
		// The first tap does not end the movie; the second ends it at 2000 ms, reported as 2 and
		// skipped.
		assertFalse(movie.isFinishing());
		movie.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals("nativeOnMovieStop(2, true)", result(movie));
	}
}

/*
 * Builds a GoogleApiClient in setup, which must run before onStart can connect it. A connection
 * failure with a resolution opens the sign-in screen when the game asked for sign-in or auto
 * attempts are left; its result comes back through onActivityResult, which connects again on
 * success or otherwise uses up an auto attempt. Success loads achievements, may request a server
 * auth code and tells mListener; the listener callbacks of this class post auth-state changes to
 * the render thread. The flags mConnectOnStart, mUserInitiated and mResolving are shared between
 * these callbacks and the runnables the game's calls post to the UI thread.
 */
package com.sylarix.township;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.sylarix.lib.Log;
import com.sylarix.lib.Sylarix;
import com.sylarix.lib.SylarixGameCenter;
import com.sylarix.township.lib.Settings;

/**
 * Google Play Games behind SylarixGameCenter: sign-in (automatic on start while auto attempts are
 * left, or asked for by the game), player id and name, achievements (through Achievements),
 * leaderboards and the server auth code. Every change of the sign-in state is told to the engine.
 */
public class GameCenter implements SylarixGameCenter.IGameCenter, GameCenterListener,
	GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Bit flag tested against the clientsToUse mask: a mask of 1 adds the Games API and makes
	 * isSupported true, a mask of 0 leaves both out.
	 */
	public static final int CLIENT_GAMES = 1;

	private static final String TAG = "GameCenter";
	private static final int RC_SIGN_IN = 9001;
	private static final int RC_LEADERBOARDS = 9005;
	// Auto sign-in attempts left; the player declining one uses it up.
	private static final String PREF_AUTO_SIGN_IN_ATTEMPTS = "GooglePlusAutoSignInAttempts";

	private Activity mActivity;
	private final int mClientsToUse;
	private Games.GamesOptions mGamesOptions;
	/**
	 * Set from outside; onActivityResult decrements it and saves it under
	 * PREF_AUTO_SIGN_IN_ATTEMPTS.
	 */
	private int mMaxAutoSignInAttempts;
	private GameCenterListener mListener;
	private GoogleApiClient mClient;
	private final Achievements mAchievements = new Achievements();
	// Connect on start: false once the player signed out, until the game asks for sign-in again.
	private boolean mConnectOnStart = true;
	// The running sign-in was asked for by the game (showAuth), not started automatically.
	private boolean mUserInitiated = false;
	// The sign-in screen is open.
	private boolean mResolving = false;
	// Seconds since the epoch; the engine's auth code is good until then.
	private volatile long mTokenExpireTime = 0;

	public GameCenter(Activity activity, int clientsToUse)
	{
		mActivity = activity;
		mClientsToUse = clientsToUse;
	}

	public void setGamesApiOptions(Games.GamesOptions options)
	{
		mGamesOptions = options;
	}

	public void setMaxAutoSignInAttempts(int attempts)
	{
		mMaxAutoSignInAttempts = attempts;
	}

	public void setup(GameCenterListener listener)
	{
		mListener = listener;
		// This object is both the connection callback and the failure listener.
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
		if ((mClientsToUse & CLIENT_GAMES) != 0)
		{
			builder.addApi(Games.API, mGamesOptions);
		}
		mClient = builder.build();
		// Achievements gets the client only in onConnected, once it is connected.
		mAchievements.initialize(mActivity);
	}

	public void onStart(Activity activity)
	{
		// Replaced on each start, so sign-in screens and intents use the activity now in front.
		mActivity = activity;
		mAchievements.initialize(activity);
		// While the sign-in screen is open its result, not the start, goes on with the sign-in.
		if (mClient != null && mConnectOnStart && !mResolving && !mClient.isConnected())
		{
			mClient.connect();
		}
	}

	public void onStop()
	{
		if (mClient != null && mClient.isConnected())
		{
			// Disconnects on stop; the next onStart connects again while mConnectOnStart is true.
			mClient.disconnect();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != RC_SIGN_IN)
		{
			return;
		}
		// The sign-in screen is closed whatever its result, so onStart may connect again.
		mResolving = false;
		if (resultCode == Activity.RESULT_OK)
		{
			// RESULT_OK means the player finished the sign-in screen, so a new connect can now
			// reach onConnected.
			mClient.connect();
			return;
		}
		// Only a declined automatic attempt counts: with 3 attempts left, cancelling an automatic
		// sign-in saves 2, while cancelling one started by showAuth leaves 3.
		if (!mUserInitiated && mMaxAutoSignInAttempts > 0)
		{
			mMaxAutoSignInAttempts--;
			SharedPreferences prefs = Sylarix.getPreferences();
			if (prefs != null)
			{
				prefs.edit().putInt(PREF_AUTO_SIGN_IN_ATTEMPTS, mMaxAutoSignInAttempts).apply();
			}
		}
		signInFailed();
	}

	@Override
	public void onConnected(Bundle connectionHint)
	{
		Log.d(TAG, "Signed in");
		mUserInitiated = false;
		mAchievements.setClient(mClient);
		mAchievements.loadAchievements();
		// Both sides are in seconds; the default 0 is always in the past, so the first connection
		// requests a code, as does one at now 1500 with expiry 1000.
		if (mTokenExpireTime <= System.currentTimeMillis() / 1000)
		{
			requestAuthCode();
		}
		if (mListener != null)
		{
			mListener.onSignInSucceeded();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		// An automatic sign-in shows the sign-in screen only while attempts are left.
		if (result.hasResolution() && !mResolving && (mUserInitiated || mMaxAutoSignInAttempts > 0))
		{
			try
			{
				// Set before the screen starts so onStart does not connect meanwhile; the catch
				// resets it when the screen cannot start.
				mResolving = true;
				result.startResolutionForResult(mActivity, RC_SIGN_IN);
				return;
			}
			catch (IntentSender.SendIntentException e)
			{
				mResolving = false;
				Log.e(TAG, "Can't show sign-in: " + e.toString());
			}
		}
		Log.d(TAG, "Sign-in failed: " + result.getErrorCode());
		// Reached with no resolution, with a sign-in screen already open, with no auto attempts
		// left, or when the screen failed to start.
		signInFailed();
	}

	private void signInFailed()
	{
		// Reset so a later automatic failure is not taken for one the game asked for.
		mUserInitiated = false;
		if (mListener != null)
		{
			mListener.onSignInFailed();
		}
	}

	private void requestAuthCode()
	{
		Games.getGamesServerAuthCode(mClient, Settings.getProtectedString("gp_server_client_id")).setResultCallback(
			new ResultCallback<Games.GetServerAuthCodeResult>()
			{
				@Override
				public void onResult(Games.GetServerAuthCodeResult result)
				{
					final String code = result.getCode();
					// Status code 0 means success; an empty code is dropped as well, and nothing
					// else is retried here.
					if (result.getStatus().getStatusCode() != 0 || TextUtils.isEmpty(code))
					{
						Log.e(TAG, "No auth code: " + result.getStatus().getStatusCode());
						return;
					}
					// Native calls are made on the render thread, not on the callback's thread.
					Sylarix.runOnRender(new Runnable()
					{
						@Override
						public void run()
						{
							SylarixGameCenter.nativeOnGoogleGamesAuthCode(code);
						}
					});
				}
			});
	}

	@Override
	public void onSignInSucceeded()
	{
		Sylarix.runOnRender(new Runnable()
		{
			@Override
			public void run()
			{
				// Success also syncs leaderboards; a failure only turns the auth state.
				SylarixGameCenter.nativeTurnGCAuthState();
				SylarixGameCenter.nativeSyncLeaderboards();
			}
		});
	}

	@Override
	public void onSignInFailed()
	{
		turnAuthState();
	}

	private static void turnAuthState()
	{
		Sylarix.runOnRender(new Runnable()
		{
			@Override
			public void run()
			{
				SylarixGameCenter.nativeTurnGCAuthState();
			}
		});
	}

	@Override
	public String getPlayerId()
	{
		// Empty string when not connected or when there is no current player.
		Player player = isAuthenticated() ? Games.Players.getCurrentPlayer(mClient) : null;
		return (player != null) ? player.getPlayerId() : "";
	}

	@Override
	public String getPlayerName()
	{
		Player player = isAuthenticated() ? Games.Players.getCurrentPlayer(mClient) : null;
		return (player != null) ? player.getDisplayName() : "";
	}

	@Override
	public boolean isAuthenticated()
	{
		return (mClient != null) && mClient.isConnected();
	}

	@Override
	public boolean isInitialized()
	{
		return mClient != null;
	}

	@Override
	public boolean isSupported()
	{
		return (mClientsToUse & CLIENT_GAMES) != 0;
	}

	@Override
	public void setAchievementProgress(String achId, float prc)
	{
		mAchievements.setAchievementProgress(achId, prc);
	}

	@Override
	public void setLeaderboardScore(String leaderboardId, int score)
	{
		if (isAuthenticated())
		{
			// A score sent while not connected is dropped, not kept for later.
			Games.Leaderboards.submitScore(mClient, leaderboardId, score);
		}
	}

	@Override
	public void setTokenExpireTime(long tokenExpireTime)
	{
		mTokenExpireTime = tokenExpireTime;
	}

	@Override
	public void showAchievements()
	{
		mAchievements.showAchievements();
	}

	@Override
	public void showAuth()
	{
		// Runs on the UI thread, where onActivityResult and the lifecycle methods also change
		// these flags.
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Nothing to do while connected or while the sign-in screen is already open.
				if (mClient == null || mClient.isConnected() || mResolving)
				{
					return;
				}
				mUserInitiated = true;
				// Turns automatic connection back on after a signOutGC.
				mConnectOnStart = true;
				mClient.connect();
			}
		});
	}

	@Override
	public void showLeaderboard(final String leaderboardId)
	{
		if (!isAuthenticated())
		{
			return;
		}
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// A null or empty id opens the list of all leaderboards instead of one board.
				Intent intent = TextUtils.isEmpty(leaderboardId)
					? Games.Leaderboards.getAllLeaderboardsIntent(mClient)
					: Games.Leaderboards.getLeaderboardIntent(mClient, leaderboardId);
				// onActivityResult returns at once for this request code, so the leaderboard
				// screen's result is ignored.
				mActivity.startActivityForResult(intent, RC_LEADERBOARDS);
			}
		});
	}

	@Override
	public void signOutGC()
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Cleared first so the next onStart does not connect again after the sign-out.
				mConnectOnStart = false;
				if (mClient != null && mClient.isConnected())
				{
					Games.signOut(mClient);
					mClient.disconnect();
				}
				mAchievements.clear();
				// The engine is told even when the client was not connected.
				turnAuthState();
			}
		});
	}
}

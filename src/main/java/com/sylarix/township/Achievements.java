/*
 * Caches Google Play Games achievement step counts and turns percentage progress into step
 * increments. loadAchievements fills the cache from the server and then asks native code to sync
 * on the render thread. setAchievementProgress only increments achievements already in that cache,
 * so a load must finish first. Every public call returns early while no connected client is set.
 */
package com.sylarix.township;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.sylarix.lib.Log;
import com.sylarix.lib.Sylarix;
import com.sylarix.lib.SylarixGameCenter;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class Achievements
{
	private static final String TAG = "Achievements";

	private Activity mActivity;
	private GoogleApiClient googleClient;

	/**
	 * Maps each achievement id to its last known step count. It is seeded by the load callback and
	 * raised by the UI-thread runnables in setAchievementProgress.
	 */
	private ConcurrentHashMap<String, Integer> mAchievements;
	
	public Achievements()
	{
		mActivity = null;
		googleClient = null;
		mAchievements = new ConcurrentHashMap<String, Integer>();
	}

	public void initialize(Activity activity_)
	{
		mActivity = activity_;
	}

	/**
	 * Set desired google client to be used for interaction with GamesApi
	 * @param googleClient_ GoogleApiClient to be used
	 */
	public void setClient(GoogleApiClient googleClient_)
	{
		googleClient = googleClient_;
	}

	/**
	 * Show list of GPGS achievements
	 */
	public void showAchievements()
	{
		if ((googleClient == null) || (!googleClient.isConnected()))
		{
			return;
		}

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The result returns to the activity's onActivityResult under request code
					// 9004, and any failure building or launching the intent is swallowed.
					mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(googleClient), 9004);
				} catch (Exception e) {
					// ignored
				}
			}
		});
	}

	/**
	 * Set achievement percentage progress
	 * @param achievement - achievement key, resolved to an id via Sylarix.getString
	 * @param percent - achievement progress in range from 0.0 to 1.0
	 */
	public void setAchievementProgress(final String achievement, float percent)
	{
		if ((googleClient == null) || (!googleClient.isConnected()))
		{
			return;
		}
		// The value is truncated to a whole percent, so 0.456 becomes 45. The lookup and
		// comparison happen later on the UI thread.
		final int percents = (int)(100.0f * percent);
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					String id = Sylarix.getString(achievement, null);
					if (id != null)
					{
						// Ids missing from the cache are skipped, since no increment can be
						// computed without a known current count.
						Integer curSteps = mAchievements.get(id);
						if (curSteps != null)
						{
							// Increment adds to the stored count, so only the positive difference
							// is sent: a cached 30 and a new 45 send 15, while 45 after 50 sends
							// nothing.
							int step = percents - curSteps;
							if (step > 0)
							{
								Log.debugOnly(TAG, achievement + "+=" + step + ", prev=" + curSteps);

								mAchievements.put(id, percents);
								Games.Achievements.increment(googleClient, id, step);
							}
							else
							{
								Log.debugOnly(TAG, achievement + "=" + curSteps.intValue() + " not changed");
							}
						}
						else
						{
							Log.debugOnly(TAG, achievement + " skipped (not found)");
						}
					}
				}
				catch(Exception e)
				{
					Log.e(TAG, "setAchievementProgress" + e.toString());
				}
			}
		});
	}

	/**
	 * loads user achievements
	 */
	public void loadAchievements()
	{
		if ((googleClient == null) || (!googleClient.isConnected()))
		{
			return;
		}
		Games.Achievements.load$4b6585cf(googleClient).setResultCallback
		(
			new ResultCallback<com.google.android.gms.games.achievement.Achievements.LoadAchievementsResult>()
			{
				@Override
                public void onResult(com.google.android.gms.games.achievement.Achievements.LoadAchievementsResult result)
                {
					try
					{
						if (result.getStatus().getStatusCode() != 0)
						{
							return;
						}
						// The client may have been cleared or disconnected while the load was
						// pending, and in that case the cache is not refilled.
						if ((googleClient == null) || (!googleClient.isConnected()))
						{
							return;
						}
						AchievementBuffer buffer = result.getAchievements();
						Iterator<Achievement> it = buffer.iterator();
						while (it.hasNext())
						{
							Achievement a = it.next();
							// Ids and counts are copied out as plain values because the
							// achievement objects are backed by the buffer released below.
							mAchievements.put(a.getAchievementId(), Integer.valueOf(a.getCurrentSteps()));
						}
						Sylarix.runOnRender(new Runnable()
						{
							@Override
							public void run()
							{
								SylarixGameCenter.nativeSyncAchievements();
							}
						});
						buffer.release();
					}
					catch(Exception e)
					{
						Log.e(TAG, "loadAchievements" + e.toString());
					}
                }
			}
		);
	}

	/**
	 * Clears achievement storages and client instances
	 */
	public void clear()
	{
		// Until setClient is called again every public method returns early, and progress updates
		// are skipped until the next load.
		googleClient = null;
		mAchievements.clear();
	}
}

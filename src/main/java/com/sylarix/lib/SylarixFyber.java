/*
 * Adapts a rewarded-video SDK to the ISylarixAd interface. setListener must come first, because
 * onCreate reads the user id from the listener. onCreate then starts the SDK and records the start
 * time and the activity. requestVideo asks for an ad, and the request callbacks store the returned
 * intent and the loading/ready flags. display launches that intent for a result, and
 * handleActivityResult turns the result into reward, cancel or failure notifications.
 */
package com.sylarix.lib;

import android.app.Activity;
import android.content.Intent;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.cache.CacheManager;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.utils.FyberLogger;

@SuppressWarnings("unused")
public class SylarixFyber implements RequestCallback, ISylarixAd {
	private static final String NAME = "Fyber";

	private String mAppId;
	private String mToken;
	private Activity mActivity = null;
	/**
	 * loading and ready together block duplicate requests. Only one request is outstanding at a
	 * time, and no new one starts while an ad waits to be shown.
	 */
	private boolean loading = false;
	private boolean ready = false;
	private Intent videoIntent = null;
	private ISylarixAdListener mListener;
	private long initTime = 0;


	private int REWARDED_VIDEO_REQUEST_CODE = 701;

	public SylarixFyber(String AppId, String Token) {
		mAppId = AppId;
		mToken = Token;
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for other request codes or any non-OK result, leaving those to other
		// handlers. An OK result for this code is always claimed with true, even if the processing
		// below throws.
		if (resultCode != Activity.RESULT_OK || requestCode != REWARDED_VIDEO_REQUEST_CODE)
			return false;

		try {
			mListener.onVideoAdFinishPlay(NAME);

			String result = data.getStringExtra("ENGAGEMENT_STATUS");
			log("handleActivityResult " + Integer.toString(requestCode) + ", " + Integer.toString(resultCode) + " result=" + result);

			final int FINISHED = 0;
			final int ABORTED = 1;
			final int ERROR = 2;
			// String result can be ERROR, CLOSE_ABORTED or CLOSE_FINISHED
			int res = ERROR;
			// A null status makes this switch throw, and the catch below logs it. An unknown
			// string maps to -1 and triggers no callback, although onVideoAdFinishPlay has already
			// fired.
			switch (result) {
				case "ERROR":
					res = ERROR;
					break;
				case "CLOSE_ABORTED":
					res = ABORTED;
					break;
				case "CLOSE_FINISHED":
					res = FINISHED;
					break;
				default:
					res = -1;
			}

			switch (res) {
				case FINISHED:
					mListener.onVideoAdReward(NAME);
					break;

				case ABORTED:
					mListener.onVideoAdCancelled(NAME);
					break;

				case ERROR:
					mListener.onVideoAdFailed (NAME);
					break;
			}
		} catch (Exception e) {
			log ("handleActivityResult exception: " + e.getMessage ());
		}

		return true;
	}

	@Override
	public boolean initialized() {
		return mActivity != null;
	}

	@Override
	public void onCreate(Activity act) {
		String UserId = mListener.getUserId();

		// Without a user id the SDK is not started. initialized() then stays false and onCreate
		// can be tried again later.
		if (UserId.isEmpty()) {
			log("Skip init, get userId first.");
			return;
		}

		FyberLogger.enableLogging(false);
		if (mListener != null) {
			if (mListener.isLogEnabled(NAME)) {
				log("Log enabled.");
				FyberLogger.enableLogging(true);
			}

			if (mListener.isDebugMode(NAME))
				log("Debug mode enabled.");
		}

		Fyber.with(mAppId, act)
				.withUserId(UserId)
				.withSecurityToken(mToken)
				.start();

		initTime = System.currentTimeMillis();
		mActivity = act;
		log("Service inited appId:" + mAppId);
	}

	@Override
	public void onResume(Activity act) {
		CacheManager.resumeDownloads(act);
	}

	@Override
	public void onPause(Activity act) {
		CacheManager.pauseDownloads(act);
	}

	@Override
	public void onStart(Activity act) {
	}

	@Override
	public void onStop(Activity act) {
	}

	@Override
	public void onDestroy(Activity act) {
	}

	@Override
	public void requestVideo(String format) {
		// Requests within 11000 ms of the SDK start are skipped. Example: started at t, a call at
		// t+5000 returns early and a call at t+11000 proceeds.
		if (System.currentTimeMillis() - initTime < 11000) {
			log("skip request");
			return;
		}

		if (loading || ready)
			return;
		log("requestVideo");
		loading = true;

		new RewardedVideoRequester(this).request(mActivity);
	}

	@Override
	public boolean hasVideo(String format) {
		return videoIntent != null && ready;
	}

	@Override
	public void display(String format) {
		// Clearing ready lets the next requestVideo fetch a new ad. videoIntent is kept, but
		// hasVideo now reports false.
		ready = false;
		mActivity.startActivityForResult(videoIntent, REWARDED_VIDEO_REQUEST_CODE);
		if (mListener != null) mListener.onVideoAdWatch(NAME);
	}

	@Override
	public void onRequestError(RequestError requestError) {
		log("onRequestError: " + requestError.a);
		// Both failure callbacks reset all three fields, so a new request may start.
		loading = false;
		videoIntent = null;
		ready = false;
	}

	@Override
	public void onAdAvailable(Intent intent) {
		log("onAdAvailable");
		loading = false;
		videoIntent = intent;
		ready = true;
	}

	@Override
	public void onAdNotAvailable(AdFormat adFormat) {
		log("onAdNotAvailable");
		loading = false;
		videoIntent = null;
		ready = false;
	}

	@Override
	public void log(String msg) {
		if (mListener != null) {
			mListener.log(msg, NAME);
		}
	}

	@Override
	public void setListener(ISylarixAdListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public String name() {
		return NAME;
	}
}

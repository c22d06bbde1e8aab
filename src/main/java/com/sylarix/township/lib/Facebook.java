/*
 * Bridges the game's native layer to the Facebook Android SDK. It covers login and permission
 * requests, token and profile status, friends and likes Graph queries, app invites, wall posts,
 * analytics events and purchase reporting. Most entry points hop onto the activity's UI thread to
 * call the SDK, and results go back through SylarixFacebook native callbacks on the render thread.
 * init must run first to set up the SDK, and onActivityCreated must run before the other instance
 * methods because it stores the activity and creates the callback manager, trackers and likes
 * request list. Purchases meant for server validation are kept as a JSON queue in shared
 * preferences until deletePendingEvent removes them, and onActivityResumed resends whatever
 * remains.
 */
package com.sylarix.township.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.internal.AttributionIdentifiers;
import com.facebook.internal.Utility;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.sylarix.lib.LifeCycleActivity;
import com.sylarix.lib.Log;
import com.sylarix.lib.Sylarix;
import com.sylarix.lib.SylarixBilling;
import com.sylarix.lib.SylarixFacebook;
import com.sylarix.lib.SylarixSwrve;
import com.sylarix.lib.UrlHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook implements LifeCycleActivity.ILifecycleCallbacks, SylarixFacebook.IFacebook
{
	private static final String TAG = "Facebook";

	/**
	 * Preference key holding the JSON array of purchase events awaiting validation. The same
	 * constant string is also the lock object, so every read-modify-write of the queue in this
	 * class is serialized.
	 */
	private static final String PENDING_EVENTS_PREF = "FacebookEvents";
	/**
	 * Key that identifies a queued event. Events without it are never queued, and
	 * deletePendingEvent matches on it.
	 */
	private static final String LOCAL_ID_FIELD = "receipt";
	/**
	 * Five minutes in milliseconds (5 * 60 * 1000 = 300000). onActivityResumed resends the queue
	 * only when this long has passed since the last send.
	 */
	private static final long VALIDATION_RETRY_TIME = 5 * 60 * 1000L;

	/**
	 * Static so init can set it before any instance exists. When false, every event-logging method
	 * returns early and getAppEventsLogger yields null.
	 */
	private static volatile boolean trackingEnabled = true;

	/**
	 * Asked for at login. user_friends is what canReadFriends checks to treat the user as already
	 * logged in.
	 */
	private final List<String> READ_PERMISSIONS = Arrays.asList("public_profile", "user_friends");
	/**
	 * Needed for wall posts. The access token tracker requests it right after a user-initiated
	 * login.
	 */
	private final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
	private final List<String> READ_FRIENDS_PERMISSIONS = Arrays.asList("user_friends");

	/**
	 * Graph requests accumulated by the add*Request methods until executeLikesBatchRequest sends
	 * them together as one batch.
	 */
	private List<GraphRequest> likesRequests;
	private CallbackManager callbackManager;
	private AccessTokenTracker accessTokenTracker;
	private ProfileTracker profileTracker;
	private AppEventsLogger appEventsLogger;
	private Activity mActivity;
	/**
	 * Elapsed-realtime of the last validation send. Starting at 0 lets the first resume that comes
	 * more than five minutes after boot flush the stored queue.
	 */
	private long mLastValidationTime = 0;

	/**
	 * Set when login is started from here, and cleared on cancel, error, reset or once the final
	 * status is reported. While set, a new token triggers the publish-permission step instead of
	 * the status callback.
	 */
	private boolean mUserInitiated;
	/**
	 * Volatile because getToken may read it off the UI thread. It changes only through
	 * UpdateToken.
	 */
	private volatile String mCachedToken = "";

	/**
	 * Running total of friends received across the pages of one requestFriends call, compared with
	 * the caller's limit to decide whether to fetch the next page.
	 */
	private int fetched_friends_count = 0;

	/**
	 * Copies the SDK's current token string into mCachedToken, or clears it when there is no
	 * token.
	 */
	private void UpdateToken(){
		AccessToken token = AccessToken.getCurrentAccessToken();
		mCachedToken = token != null ? token.getToken() : "";
	}

	/**
	 * Appends each event that carries a receipt to the stored queue and returns only those
	 * appended, so the caller sends exactly what was queued. Events without a receipt are skipped,
	 * and an unreadable stored queue is replaced by an empty one. The queue is saved even if a
	 * later event fails to parse, keeping those already added.
	 */
	private JSONArray addPendingEvents(JSONArray eventsToAdd) {
		JSONArray output = new JSONArray();

		if(eventsToAdd == null || eventsToAdd.length() == 0)
			return output;

		SharedPreferences pref = Sylarix.getPreferences();
		if(pref == null)
			return output;

		synchronized (PENDING_EVENTS_PREF) {
			JSONArray retryQueue;
			try {
				retryQueue = new JSONArray(pref.getString(PENDING_EVENTS_PREF, "[]"));
			}
			catch (JSONException e){
				Log.e(TAG, "Broken old event list");
				retryQueue = new JSONArray();
			}
			try {
				for (int i = 0; i < eventsToAdd.length(); i++) {
					JSONObject event = eventsToAdd.getJSONObject(i);
					if (event.has(LOCAL_ID_FIELD)) {
						retryQueue.put(event);
						output.put(event);
					} else {
						Log.d(TAG, "Skipped event with empty id " + i);
					}
				}
			}
			catch (JSONException e){
				Log.e(TAG, "Can't add event: " + e.toString());
			}
			pref.edit().putString(PENDING_EVENTS_PREF, retryQueue.toString()).apply();
		}

		return output;
	}

	/**
	 * Reuses the cached logger only while a token exists and the logger is bound to it. Otherwise
	 * it flushes the old logger with onContextStop and creates a new one for the activity, so with
	 * no token a new logger is made on every call.
	 */
	private AppEventsLogger getAppEventsLogger() {
		if (!trackingEnabled)
			return null;

		if (appEventsLogger != null && AccessToken.getCurrentAccessToken() != null &&
				appEventsLogger.isValidForAccessToken(AccessToken.getCurrentAccessToken()))
			return appEventsLogger;

		if(appEventsLogger != null)
			AppEventsLogger.onContextStop();

		appEventsLogger = AppEventsLogger.newLogger(mActivity);
		return appEventsLogger;
	}

	/**
	 * Reads the stored queue under the shared lock. Missing preferences or stored text that does
	 * not parse both give an empty array.
	 */
	private JSONArray getPendingEvents(){
		SharedPreferences pref = Sylarix.getPreferences();
		String queue = "";
		if(pref != null){
			synchronized(PENDING_EVENTS_PREF){
				queue = pref.getString(PENDING_EVENTS_PREF, "[]");
			}
		}
		JSONArray output;
		try {
			output = new JSONArray(queue);
		}
		catch(JSONException e){
			output = new JSONArray();
		}
		return output;
	}

	/**
	 * Must run before any instance method. Automatic lifecycle logging needs both tracking and the
	 * _FacebookLifecycleAutoLog_ preference (default true). When it is off, the resume, pause and
	 * stop callbacks below activate and deactivate the app by hand. Debug builds also turn on SDK
	 * request and event logging.
	 */
	public static void init(final Application application, boolean mEnabled) {
		Log.d(TAG, "sdkInitialize, tracking: " + mEnabled);
		trackingEnabled = mEnabled;

		FacebookSdk.setAutoLogAppEventsEnabled(trackingEnabled &&
				Sylarix.getPreferences().getBoolean("_FacebookLifecycleAutoLog_", true));

		FacebookSdk.sdkInitialize(application);
		if (trackingEnabled) {
			if (FacebookSdk.getAutoLogAppEventsEnabled())
				AppEventsLogger.activateApp(application, null);
			Log.i(TAG, "Track lifecycle " + (FacebookSdk.getAutoLogAppEventsEnabled() ? "automatically" : "manually"));
		}

		if (Sylarix.isDebugBuild()) {
			FacebookSdk.setIsDebugEnabled(true);
			FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
			FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
			FacebookSdk.addLoggingBehavior(LoggingBehavior.GRAPH_API_DEBUG_WARNING);
		}
	}

	/**
	 * Packs price, currency and the store's receipt, order id and SKU into one event, queues it
	 * and sends what was queued. If a JSON put fails, the event lacks a receipt and so is neither
	 * queued nor sent.
	 */
	private void logPurchaseForValidation(SylarixBilling.PurchaseDetails details, Double valueToSum, String currency){
		JSONArray newEvents = new JSONArray();
		try {
			JSONObject event = new JSONObject();
			event.put("valueToSum", valueToSum);
			event.put("currency", currency);

			event.put("store", details.getStore());
			event.put("receipt", details.getReceipt());
			event.put("iapId", details.getOrderId());
			event.put("prodId", details.getSku());

			newEvents.put(event);
		} catch (JSONException e) { }

		newEvents = addPendingEvents(newEvents);
		sendPurchasesForValidation(newEvents);
	}

	/**
	 * Posts only when the SDK is initialized and the token holds publish_actions. Otherwise no
	 * request is made and nothing is reported.
	 */
	private void postGraphRequest(final String graphPath, final Bundle parameters){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (FacebookSdk.isInitialized()) {
					AccessToken token = AccessToken.getCurrentAccessToken();
					if ((token != null) && (token.getPermissions().containsAll(PUBLISH_PERMISSIONS))) {
						final GraphRequest request = new GraphRequest(token, graphPath, parameters, HttpMethod.POST);
						GraphRequest.executeBatchAsync(request);
					}
				}
			}
		});
	}

	/**
	 * Builds the validation payload for one queued event and hands it, with the receipt as its id,
	 * to the native side on the GL thread. The stored receipt is a JSON string that is parsed back
	 * into an object. advertiser_id comes from the attribution identifiers, falling back to the
	 * hashed device id. Any failure, including a receipt that is not JSON, removes the event from
	 * the queue so later resumes do not resend it.
	 */
	private void sendPurchaseForValidation(JSONObject event, final String id) {
		try {
			final JSONObject params = new JSONObject();

			double valueToSum = event.getDouble("valueToSum");
			String currency = event.getString("currency");

			String store = event.getString("store");
			JSONObject receipt = new JSONObject(event.getString("receipt"));
			String iapId = event.optString("iapId");
			String prodId = event.optString("prodId");

			final String facebookAppId = Utility.getMetadataApplicationId(mActivity);
			AttributionIdentifiers attributionIdentifiers = AttributionIdentifiers.getAttributionIdentifiers(mActivity);
			String anonId = Util.getHashedDeviceAndAppID(mActivity, facebookAppId);

			params.put("appid", facebookAppId);
			params.put("service", store);
			params.put("receipt", receipt);
			params.put("iapId", iapId);
			params.put("prodId", prodId);
			params.put("root", Sylarix.deviceRooted());
			if (attributionIdentifiers != null && attributionIdentifiers.getAttributionId() != null) {
				params.put("attribution", attributionIdentifiers.getAttributionId());
			}
			if (attributionIdentifiers != null && attributionIdentifiers.getAndroidAdvertiserId() != null) {
				params.put("advertiser_id", attributionIdentifiers.getAndroidAdvertiserId());
				params.put("advertiser_tracking_enabled", !attributionIdentifiers.isTrackingLimited());
			} else if (anonId != null) {
				params.put("advertiser_id", anonId);
			}
			params.put("application_tracking_enabled", !FacebookSdk.getLimitEventAndDataUsage(mActivity));
			params.put("bundle_id", Sylarix.getContext().getPackageName());
			params.put("bundle_version", Sylarix.getAppVersion());

			JSONObject event_param = new JSONObject();
			event_param.put("fb_currency", currency);
			event_param.put("_eventName", "fb_mobile_purchase");
			// Log time in whole seconds, e.g. 1,700,000,000,500 ms becomes 1,700,000,000.
			event_param.put("_logTime", System.currentTimeMillis() / 1000L);
			event_param.put("_valueToSum", valueToSum);
			event_param.put("_appVersion", Sylarix.getAppVersion());

			JSONArray events = new JSONArray();
			events.put(event_param);

			params.put("events", events);

			Sylarix.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					SylarixFacebook.nativeTrackPurchaseGoogle(params.toString(), id);
				}
			});
		} catch (Exception e) {
			Log.d(TAG, "Error while preparing event, dropping it. " + e.toString());
			deletePendingEvent(id);
		}
	}

	/**
	 * Stamps the send time before starting, so a resume within five minutes does not resend the
	 * same queue. The loop runs on its own thread named FB sender, and entries lacking a receipt
	 * are skipped. Sending does not remove events from the stored queue.
	 */
	private void sendPurchasesForValidation(final JSONArray events) {
		if(events == null || events.length() == 0)
			return;

		mLastValidationTime = SystemClock.elapsedRealtime();
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < events.length(); ++i) {
					try {
						JSONObject event = events.getJSONObject(i);
						final String receipt = event.getString(LOCAL_ID_FIELD);
						sendPurchaseForValidation(event, receipt);
					}
					catch (JSONException e) {}
				}
			}
		}, "FB sender").start();
	}

	/**
	 * Adds a batch entry counting likes on the object whose id the named earlier entry returned.
	 * The path uses the batch JSONPath reference to og_object.id, and summary=1 with limit=0 asks
	 * only for the total. Nothing is sent until executeLikesBatchRequest. The native callback
	 * receives query_id, req_num and the result JSON, or an empty string on failure.
	 */
	@Override
	public void addCityLikesRequest(final int query_id, final int req_num, final String dependsOn){
		final String topPath = "{result="+dependsOn+":$.og_object.id}/likes";
		Bundle params = new Bundle();
		params.putString("fields", "summary");
		params.putString("summary", Integer.toString(1));
		params.putString("limit", Integer.toString(0));
		AccessToken token = AccessToken.getCurrentAccessToken();
		GraphRequest request = new GraphRequest(token, topPath, params, HttpMethod.GET, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				final boolean ok = (response.getError() == null && response.getJSONObject() != null);
				final String str = (ok ? response.getJSONObject().toString() : "");
				Sylarix.runOnRender(new Runnable() {
					@Override
					public void run() {
						SylarixFacebook.nativeRequestCityLikesCallback(query_id, req_num, ok, str);
					}
				});
				if(response.getError() != null)
					Log.e(TAG, "RequestCityLikes::Likes error loading: " + response.getError());
			}
		});

		request.setBatchEntryDependsOn(dependsOn);
		likesRequests.add(request);
	}

	/**
	 * Adds the entry that looks up the og_object of cityId under batchName. Its result is kept on
	 * success so entries that name it as dependsOn can reference it. Only success or failure
	 * reaches the native side.
	 */
	@Override
	public void addLikesOpenGraphIdRequest(final int query_id, String cityId, String batchName) {
		Bundle params = new Bundle();
		params.putString("id", cityId);
		params.putString("fields", "og_object");

		AccessToken token = AccessToken.getCurrentAccessToken();

		GraphRequest idRequest = new GraphRequest(token, "", params, HttpMethod.GET, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				final boolean idOk = (response.getError() == null && response.getJSONObject() != null);
				Sylarix.runOnRender(new Runnable() {
					@Override
					public void run() {
						SylarixFacebook.nativeRequestLikesOpenGraphIdCallback(query_id, idOk);
					}
				});
				if (response.getError() != null)
					Log.e(TAG, "RequestCityLikes::Id error loading: " + response.getError());
			}
		});

		idRequest.setBatchEntryName(batchName);
		idRequest.setBatchEntryOmitResultOnSuccess(false);
		likesRequests.add(idRequest);
	}

	/**
	 * Adds an entry checking whether the user has an og.likes entry for the object resolved by the
	 * dependsOn entry. The native callback receives the result JSON or an empty string.
	 */
	@Override
	public void addMyLikedCitiesRequest(final int query_id, final int req_num, String dependsOn){
		Bundle params = new Bundle();
		params.putString("fields", "data");

		final String topPath = "me/og.likes/{result="+dependsOn+":$.og_object.id}";
		AccessToken token = AccessToken.getCurrentAccessToken();

		GraphRequest request = new GraphRequest(token, topPath, params, HttpMethod.GET, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				final boolean ok = (response.getError() == null && response.getJSONObject() != null);
				final String str = (ok ? response.getJSONObject().toString() : "");
				Sylarix.runOnRender(new Runnable() {
					@Override
					public void run() {
						SylarixFacebook.nativeRequestMyLikedCitiesCallback(query_id, req_num, ok, str);
					}
				});
				if(response.getError() != null)
					Log.e(TAG, "RequestCityLikes::WasLiked error loading: " + response.getError());
			}
		});

		request.setBatchEntryDependsOn(dependsOn);
		likesRequests.add(request);
	}

	/**
	 * True only with an initialized SDK and a token that was granted user_friends. login uses this
	 * to skip asking again.
	 */
	@Override
	public boolean canReadFriends() {
		boolean ok = false;
		if(mActivity.getApplicationContext() != null && FacebookSdk.isInitialized()){
			AccessToken token = AccessToken.getCurrentAccessToken();
			if((token != null) && (token.getPermissions().containsAll(READ_FRIENDS_PERMISSIONS)))
				ok = true;
		}
		return ok;
	}

	/**
	 * Rewrites the stored queue keeping every event whose receipt differs, so all duplicates of a
	 * receipt go at once. A null receipt or missing preferences leaves the queue unchanged. If
	 * parsing fails midway, only the events copied before the failure are saved.
	 */
	@Override
	public void deletePendingEvent(String receipt) {
		SharedPreferences pref = Sylarix.getPreferences();
		if(pref == null || receipt == null)
			return;

		JSONArray droppedQueue = new JSONArray();
		synchronized (PENDING_EVENTS_PREF) {
			try {
				JSONArray retryQueue = new JSONArray(pref.getString(PENDING_EVENTS_PREF, "[]"));
				for (int i = 0; i < retryQueue.length(); ++i) {
					JSONObject event = retryQueue.getJSONObject(i);
					if (!event.optString(LOCAL_ID_FIELD).equals(receipt))
						droppedQueue.put(event);
					else
						Log.d(TAG, "Dropped pending event " + i);
				}
			}
			catch(JSONException e){
				Log.e(TAG, "Can't drop pending event: " + e.toString());
			}
			pref.edit().putString(PENDING_EVENTS_PREF, droppedQueue.toString()).apply();
		}
	}

	/**
	 * Copies then clears the pending list before switching threads, so requests added after this
	 * call go into the next batch. Sending all entries together lets the dependsOn references
	 * resolve within one batch.
	 */
	@Override
	public void executeLikesBatchRequest() {
		final List<GraphRequest> requests = new ArrayList<>(likesRequests);
		likesRequests.clear();

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new GraphRequestBatch(requests).executeAsync();
			}
		});
	}

	/**
	 * Logs fb_mobile_complete_registration through the token-matched logger on the UI thread.
	 */
	@Override
	public void fbLogEventLogin(){
		if (!trackingEnabled)
			return;

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (FacebookSdk.isInitialized()) {
					AppEventsLogger logger = getAppEventsLogger();
					if (logger != null)
						logger.logEvent("fb_mobile_complete_registration");
				}
				else {
					Log.e(TAG, "fbLogEventLogin no FacebookSdk.isInitialized()");
				}
			}
		});
	}

	/**
	 * Fetches the user's og.likes with each object's url in a single request. The native callback
	 * receives the JSON or an empty string.
	 */
	@Override
	public void getAllLikes() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AccessToken token = AccessToken.getCurrentAccessToken();

				Bundle params = new Bundle();
				params.putString("fields", "data{object{url}}");

				final GraphRequest request = new GraphRequest(token, "me/og.likes", params, HttpMethod.GET, new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						final boolean ok = (response.getError() == null && response.getJSONObject() != null);
						final String str = (ok ? response.getJSONObject().toString() : "");
						Sylarix.runOnRender(new Runnable() {
							@Override
							public void run() {
								SylarixFacebook.nativeGetAllLikesCallback(ok, str);
							}
						});
						if (response.getError() != null)
							Log.e("Township", "GetAllLikes error loading: " + response.getError());
					}
				});

				GraphRequest.executeBatchAsync(request);
			}
		});
	}

	/**
	 * With no token this starts the read login, whose token change then triggers the publish
	 * request. With a token lacking publish_actions, it asks for that permission directly.
	 */
	@Override
	public void getPublishPermission() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (FacebookSdk.isInitialized()) {
					if (AccessToken.getCurrentAccessToken() == null) {
						login();
					} else if (!hasPublishPermissions()) {
						LoginManager.getInstance().logInWithPublishPermissions(mActivity, PUBLISH_PERMISSIONS);
					}
				}
			}
		});
	}

	@Override
	public String getToken() {
		return mCachedToken;
	}

	@Override
	public String getUserId() {
		String userId = "";

		if (FacebookSdk.isInitialized()) {
			Profile profile = Profile.getCurrentProfile();
			if (profile != null && profile.getId() != null)
				userId = profile.getId();
		}
		return userId;
	}

	@Override
	public String getUsername() {
		String username = null;

		if (FacebookSdk.isInitialized()) {
			Profile profile = Profile.getCurrentProfile();
			if (profile != null) {
				username = profile.getFirstName();
				if(username == null || username.isEmpty()) {
					username = profile.getName();
				}
			}
		}

		return ((username != null) ? username : "");
	}

	@Override
	public boolean hasPublishPermissions() {
		boolean ok = false;
		if (FacebookSdk.isInitialized()) {
			AccessToken token = AccessToken.getCurrentAccessToken();
			if ((token != null) && (token.getPermissions().containsAll(PUBLISH_PERMISSIONS)))
				ok = true;
		}
		return ok;
	}

	@Override
	public void logEvent(final String event_name) {
		if(!trackingEnabled)
			return;

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (FacebookSdk.isInitialized()) {
					AppEventsLogger logger = getAppEventsLogger();
					if(logger != null) {
						logger.logEvent(event_name);
					}
				}
			}
		});
	}

	@Override
	public void logEventAchievedLevel(final int level) {
		if (!trackingEnabled)
			return;

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (FacebookSdk.isInitialized()) {
					AppEventsLogger logger = getAppEventsLogger();
					if (logger != null) {
						Bundle param = new Bundle();
						param.putInt("fb_level", level);
						logger.logEvent("fb_mobile_level_achieved", param);
					}
				}
			}
		});
	}

	@Override
	public void logEventAchievement(final String description) {
		if (!trackingEnabled)
			return;

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(FacebookSdk.isInitialized()){
					AppEventsLogger logger = getAppEventsLogger();
					if(logger != null && description != null){
						Bundle param = new Bundle();
						param.putString("fb_description", description);
						logger.logEvent("fb_mobile_achievement_unlocked", param);
					}
				}
			}
		});
	}

	@Override
	public void logEventInitiatedCheckout() {
		if (!trackingEnabled)
			return;

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (FacebookSdk.isInitialized()) {
					AppEventsLogger logger = getAppEventsLogger();
					if (logger != null) {
						logger.logEvent("fb_mobile_initiated_checkout");
					}
				}
				else {
					Log.e(TAG, "fbLogEventLogin no FacebookSdk.isInitialized()");
				}
			}
		});
	}

	@Override
	public void logIAP(final SylarixBilling.PurchaseDetails purchase) {
		if(!trackingEnabled)
			return;

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (FacebookSdk.isInitialized()) {
					try {
						Iap.CurrencyPrice price = Settings.iap.getCurrencyPrice(purchase.getSku());
						if (price != null) {
							SharedPreferences pref = Sylarix.getPreferences();
							if(pref != null && pref.getBoolean("_FacebookIapValidation_", true)) {
								logPurchaseForValidation(purchase, price.getPrice(), price.getCurrencyCode());
							}
							else {
								AppEventsLogger logger = getAppEventsLogger();
								if (logger != null) {
									BigDecimal bigDecimalPrice = BigDecimal.valueOf(price.getPrice());
									Currency currency = Currency.getInstance(price.getCurrencyCode());
									logger.logPurchase(bigDecimalPrice, currency);
								}
							}
						}
					}
					catch(Exception e){
						Log.e(TAG, "Can't log event: " + e.toString());
					}
				}
			}
		});
	}

	@Override
	public boolean loggedIn() {
		return FacebookSdk.isInitialized() && AccessToken.getCurrentAccessToken() != null;
	}

	@Override
	public void login() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mActivity.getApplicationContext() != null && FacebookSdk.isInitialized() && !canReadFriends()) {
					mUserInitiated = true;
					Log.d(TAG, "Login");
					LoginManager.getInstance().logInWithReadPermissions(mActivity, READ_PERMISSIONS);
				}
			}
		});
	}

	@Override
	public void logout() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(FacebookSdk.isInitialized()) {
					Log.d(TAG, "Logout");
					LoginManager.getInstance().logOut();
					UpdateToken();
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		mActivity = activity;

		callbackManager = CallbackManager.Factory.create();
		likesRequests = new ArrayList<>();

		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						Log.d(TAG, "logged in");
					}

					@Override
					public void onCancel() {
						// Clearing the flag on cancel or error stops opening() from reporting a
						// login still in progress.
						mUserInitiated = false;
					}

					@Override
					public void onError(FacebookException exception) {
						Log.e(TAG, "", exception);
						mUserInitiated = false;
					}
				});

		accessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
				// When a user-initiated login produces a token without publish_actions, this asks
				// for that permission next and keeps the flag set. The status callback is then
				// delayed until the second step changes the token again. Every other change
				// reports the open state to the native side and clears the flag.
				final boolean isOpen = currentAccessToken != null;
				UpdateToken();

				final boolean lUserInitiated = mUserInitiated;
				if (isOpen && lUserInitiated && !hasPublishPermissions()) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LoginManager.getInstance().logInWithPublishPermissions(mActivity, PUBLISH_PERMISSIONS);
						}
					});
				} else {
					Sylarix.runOnRender(new Runnable() {
						@Override
						public void run() {
							SylarixFacebook.nativeStatusCallback(isOpen);
						}
					});
					mUserInitiated = false;
				}
			}
		};

		profileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
				// Reports a user update only while a token exists, so a profile cleared at logout
				// sends nothing.
				AccessToken token = AccessToken.getCurrentAccessToken();
				if (token != null) {
					Sylarix.runOnRender(new Runnable() {
						@Override
						public void run() {
							SylarixFacebook.nativeRequestUserCallback(true);
						}
					});
				}
			}
		};

		// Asks for a deferred install link only when the _FBFetchDeferredAppLink_ preference
		// (default true) allows it.
		if(Sylarix.getContext() != null && Sylarix.getPreferences().getBoolean("_FBFetchDeferredAppLink_", true)) {
			AppLinkData.fetchDeferredAppLinkData(Sylarix.getContext(), new AppLinkData.CompletionHandler() {
				@Override
				public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
					Uri uri = null;
					if (appLinkData != null) {
						// Prefers the native URL in the argument bundle and falls back to the
						// target URI. Whichever is found is passed to UrlHandler.
						Bundle bundle = appLinkData.getArgumentBundle();
						if (bundle != null) {
							String urlString = bundle.getString("com.facebook.platform.APPLINK_NATIVE_URL");
							if (!TextUtils.isEmpty(urlString)) {
								Log.debugOnly(TAG,"Got applink url: "+urlString);
								uri = Uri.parse(urlString);
							}
						}

						if (uri == null) {
							Log.debugOnly(TAG,"Applink url not set, will try with TargetUri");
							uri = appLinkData.getTargetUri();
						}

						if (uri != null) {
							Log.d(TAG, "Got applink: " + uri.toString());
							UrlHandler.handelDeeplinkUri(uri);
						}
						else {
							Log.d(TAG, "appLink not found");
						}
					}
					else {
						Log.d(TAG, "no appLinkData");
					}
				}
			});
		}

		// Report an already open session with friends access to the game.
		if (canReadFriends()) {
			Sylarix.runOnRender(new Runnable() {
				@Override
				public void run() {
					SylarixFacebook.nativeStatusCallback(true);
				}
			});
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Stops the trackers created in onActivityCreated so they no longer react to token or
		// profile changes.
		accessTokenTracker.stopTracking();
		profileTracker.stopTracking();
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Manual lifecycle logging that pairs with activateApp in onActivityResumed. It is skipped
		// when the SDK logs automatically.
		if (trackingEnabled && !FacebookSdk.getAutoLogAppEventsEnabled())
			AppEventsLogger.deactivateApp(activity);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes login and invite dialog results to their registered callbacks. Returns false
		// before onActivityCreated or when the SDK did not handle the result.
		return (callbackManager != null) && (callbackManager.onActivityResult(requestCode, resultCode, data));
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (trackingEnabled && !FacebookSdk.getAutoLogAppEventsEnabled())
			AppEventsLogger.activateApp(activity);

		// Resends the stored validation queue when more than five minutes have passed since the
		// last send. For example, after a send at 1,000,000 ms, a resume at 1,300,001 ms resends.
		if(mLastValidationTime + VALIDATION_RETRY_TIME < SystemClock.elapsedRealtime()) {
			JSONArray pending = getPendingEvents();
			if (pending.length() > 0)
				sendPurchasesForValidation(pending);
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

	@Override
	public void onActivityStarted(Activity activity) {}

	@Override
	public void onActivityStopped(Activity activity) {
		if (trackingEnabled && !FacebookSdk.getAutoLogAppEventsEnabled())
			AppEventsLogger.onContextStop();
	}

	@Override
	public void onLowMemory() {}

	@Override
	public void onNewIntent(Intent intent) {}

	@Override
	public boolean opening() {
		// True while a login started by login() has not finished or been reset.
		return mUserInitiated;
	}

	@Override
	public void postOnWall(String value) {
		try {
			Bundle param = new Bundle();

			JSONArray jsonArray = new JSONArray(value);
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject element = new JSONObject(jsonArray.getString(i));
				param.putString(element.getString("key"), element.getString("value"));
			}

			Log.d(TAG, "postGraphRequest: " + value);
			postGraphRequest("me/feed", param);
		}
		catch (JSONException e) {
			Log.e(TAG, "postOnWall json exception:" + e.getMessage());
		}
		catch (Exception e) {
			Log.e(TAG, "postOnWall: " + e.getMessage());
		}
	}

	@Override
	public void request(final String cityId, final String gameId, final String from) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (FacebookSdk.isInitialized() && AppInviteDialog.canShow()) {
					String BaseLink = Sylarix.isDebugBuild() ? "/township_ios/og1_test.php" : "/township_ios/og1.php";
					String link = new Uri.Builder().scheme("https").authority("links.example").path(BaseLink)
						.appendQueryParameter("sender", cityId)
						.appendQueryParameter("gameId", gameId)
						.appendQueryParameter("platform", Sylarix.getStoreType() == 2 ? "amazon" : "gplay")
						.build().toString();

					Log.debugOnly(TAG, "Request with URL " + link);

					AppInviteContent content = new AppInviteContent.Builder()
							.setApplinkUrl(link)
							.build();

					AppInviteDialog appInviteDialog = new AppInviteDialog(mActivity);

					appInviteDialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
								@Override
								public void onSuccess(AppInviteDialog.Result result) {
									if (SylarixSwrve.isSessionActive()) {
										try {
											JSONObject params = new JSONObject();
											params.put("from", from);
											params.put("Choise", "Yes");
											SylarixSwrve.trackEvent("InviteFriends.Contacts", params.toString());
										} catch (JSONException json) {
										}
									}

									Sylarix.runOnRender(new Runnable() {
										@Override
										public void run() {
											SylarixFacebook.nativeInvitedFbFriends();
										}
									});
								}

								@Override
								public void onCancel() {
									if (SylarixSwrve.isSessionActive()) {
										try {
											JSONObject params = new JSONObject();
											params.put("from", from);
											params.put("Choise", "No");
											SylarixSwrve.trackEvent("InviteFriends.Contacts", params.toString());
										} catch (JSONException json) {
										}
									}
								}

								@Override
								public void onError(FacebookException exception) {
									Log.e(TAG, "", exception);
								}
							});

					appInviteDialog.show(content);
				}
			}
		});
	}

	@Override
	public void requestFriends(final int totalRetrieveLimit) {
		// Page size is one more than the limit for small limits and is capped at 100, e.g. 30 asks
		// for 31 per page and 250 asks for 100. Pages keep coming while the running count is under
		// the limit. With 250 and full pages, the counts run 100, 200, 300 and stop after the
		// third.
		final int RETRIEVE_LIMIT = totalRetrieveLimit < 100 ? totalRetrieveLimit + 1 : 100;

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!FacebookSdk.isInitialized()) {
					return;
				}

				// Reset per call because the callback below accumulates across all pages of this
				// request.
				fetched_friends_count = 0;
				GraphRequest request = GraphRequest.newGraphPathRequest(
						AccessToken.getCurrentAccessToken(),
						"me/friends",
						new GraphRequest.Callback() {
							@Override
							public void onCompleted(GraphResponse response) {
								final boolean ok = (response.getError() == null);
								JSONObject data = ok ? response.getJSONObject() : new JSONObject();
								// Checked before this page is added to the count, so a page is
								// marked first only when it arrives at count zero.
								final boolean is_first = fetched_friends_count == 0;

								GraphRequest next = null;
								if (ok) {
									try {
										// A missing data array leaves the count unchanged.
										fetched_friends_count += data.getJSONArray("data").length();
									} catch (Exception e) {
									}
									if(fetched_friends_count < totalRetrieveLimit) {
										next = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
									}
								}
								// No next request, from an error, the limit being reached or the
								// end of paging, marks this page as the last one for the native
								// side.
								boolean is_last = next == null;

								final boolean fa = ok; //fetch answer
								final boolean fi = is_first;
								final boolean fl = is_last;
								final JSONObject dd = data;

								Sylarix.runOnRender(new Runnable() {
									@Override
									public void run() {
										SylarixFacebook.nativeRequestFriendsCallback(fa, fi, fl, dd.toString());
									}
								});

								if (next != null) {
									// The paged request comes without a callback, so this one is
									// copied to keep the chain going.
									next.setCallback(response.getRequest().getCallback());
									next.executeAsync();
								}
							}
						}
				);

				// The field list becomes id,name,first_name in whatever order the set yields.
				Set<String> fields = new HashSet<>();

				String requiredFields[] = new String[]{ "id", "name", "first_name"};
				fields.addAll(Arrays.asList(requiredFields));
				Bundle parameters = request.getParameters();
				parameters.putString("limit", Integer.toString(RETRIEVE_LIMIT));
				String requiredFields2 = TextUtils.join(",", fields);
				parameters.putString("fields", requiredFields2);
				request.setParameters(parameters);
				request.executeAsync();
			}
		});
	}

	@Override
	public void resetOpening() {
		mUserInitiated = false;
	}
}

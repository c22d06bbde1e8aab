/*
 * Builds and posts the game's notifications and keeps the Android notification channels in step
 * with resource-defined channel lists. createChannels first reads channel keys, titles,
 * descriptions, sounds and vibration flags from resources into the static gameChannels map, then
 * on Android O and later registers them with the system and deletes any channel not in the map.
 * When the alarm broadcast arrives, onReceive posts past-due local notifications unless the game
 * activity is visible. showNotification turns a NotificationData into a notification with a custom
 * layout, a launch intent carrying a deep-link URI, and an alert throttle shared through static
 * state.
 */
package com.sylarix.lib;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.sylarix.township.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiver extends BroadcastReceiver
{
	/**
	 * Log tag shared by every message in this class.
	 */
	static final String TAG		= "Notifications";

	public static final int NOTIFICATION_MODE_LOCAL		= 10;
	public static final int NOTIFICATION_MODE_REMOTE	= 11;
	public static final int NOTIFICATION_MODE_WARN		= 12;

	/**
	 * Default minimum gap between audible alerts, used when preferences are missing or hold no
	 * NotificationAlertDelta value; converted to milliseconds before use.
	 */
	private static final int NOTIFICATION_ALERT_DELTA = 60;		// seconds (60 sec. == 1 min.)

	/**
	 * Elapsed-realtime deadline in milliseconds; until it passes, new notifications are built with
	 * setOnlyAlertOnce(true).
	 */
	private static long mNextAllowedAlertTime = 0;
	/**
	 * Fallback channel id for unknown channels; loadChannels replaces it with the
	 * notif_channel_default string.
	 */
	private static String mDefaultChannel = "default";
	
	/**
	 * Channel key to parameters; stays empty until createChannels runs, so every channel lookup
	 * fails before then.
	 */
	private static HashMap<String, channelParams> gameChannels = new HashMap<String, channelParams>();

	/**
	 * Tagged notifications are keyed by the (tag, id) pair, so besides the untagged id each given
	 * tag is cancelled with the same id.
	 */
	public static void cancelShownNotifications(Context context, int job, String tags [])
	{
		NotificationManager mgr = getManager( context );
		if(mgr==null){
			Log.e( TAG, "Null manager in cancelShownNotifications" );
		}else{
			mgr.cancel( job );
			if( tags != null ) {
				for(String tag : tags) {
					mgr.cancel( tag, job );
				}
			}
		}
	}

	/**
	 * True only for channels loaded by loadChannels; a null id or an empty map yields false.
	 */
	private static boolean checkChannelId(String channelId) {
		if (channelId != null && gameChannels != null && gameChannels.containsKey(channelId)) {
			return true;
		} else {
			return false;
		}
	}

	public static void createChannels(Context context) {
		if (context == null) {
			Log.e(TAG, "Null context in createChannel");
		} else {
			loadChannels(context);
			registerChannels(context);
		}
	}

	/**
	 * Returns null when the context is null or getSystemService throws a NullPointerException;
	 * callers log and skip their work in that case.
	 */
	private static NotificationManager getManager( Context context ) {
		NotificationManager mgr = null;
		if(context != null){
			try {
				mgr = (NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE );
			} catch (NullPointerException ex) {
				Log.e(TAG, "NPE in getSystemService for notification manager " + ex.getMessage());
			}
		}else{
			Log.e( TAG, "Null context in getManager" );
		}
		return mgr;
	}

	private static int getResourcesColor(Resources res, int id) {
		if (Build.VERSION.SDK_INT < 23) {
			return res.getColor(id);
		} else {
			return getResourcesColorNew(res, id);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private static int getResourcesColorNew(Resources res, int id) {
		return res.getColor( id, null );
	}

	/**
	 * Looks up a string resource by name; an unknown name gives identifier 0, getString then
	 * throws, and the caught exception leaves null.
	 */
	private static String getString(Context context, String key) {
		String ret = null;
		try {
			Resources res = context.getResources();
			int stringId = res.getIdentifier(key, "string", context.getPackageName());
			ret = res.getString(stringId);
		} catch (Exception e) { }
		return ret;
	}

	/**
	 * The three resource arrays are parallel by index: keys[ix] pairs with sounds[ix] and
	 * vibros[ix]. A length mismatch is only logged; missing entries fall back to no sound and no
	 * vibration. A key is skipped when it has no notif_channel_title_<key> string; a missing
	 * description gives id 0, which getDescription turns into "". Because the map is cleared
	 * first, an exception part-way leaves only the channels loaded so far.
	 */
	private static void loadChannels(Context context) {
		try {
			Resources res = context.getResources();
			String packId = context.getPackageName();

			mDefaultChannel = res.getString(R.string.notif_channel_default);
			Log.d(TAG, "Default channel set to " + mDefaultChannel);

			gameChannels.clear();
			String [] keys = res.getStringArray(R.array.notifChannels);
			TypedArray sounds = res.obtainTypedArray(R.array.notifChannelsSound);
			TypedArray vibros = res.obtainTypedArray(R.array.notifChannelsVibro);

			if (sounds.length() != keys.length) {
				Log.e(TAG, "Incorrect notification sound length");
			}
			if (vibros.length() != keys.length) {
				Log.e(TAG, "Incorrect notification vibro length");
			}

			for (int ix = 0; ix < keys.length; ++ix) {
				String key = keys[ix];

				int titleId = res.getIdentifier(
						"notif_channel_title_" + key,
						"string",
						packId
				);

				if (titleId != 0) {
					int descriptionId = res.getIdentifier(
							"notif_channel_descr_" + key,
							"string",
							packId
					);

					int soundId = (sounds.length() > ix) ? sounds.getResourceId(ix, 0) : 0;
					if (soundId == 0) {
						Log.w(TAG, "Sound will be disabled for channel " + key + " (sound id not set)");
						// Substitutes the silent sentinel id, which getSound maps to Uri.EMPTY
						// rather than to the default sound.
						soundId = R.id.notif_sound_none;
					}

					boolean useVibro = false;
					if (vibros.length() > ix) {
						useVibro = vibros.getBoolean(ix, false);
					} else {
						Log.w(TAG, "Vibro will be disabled for channel " + key + " (flag not set)");
					}

					gameChannels.put(key, new channelParams(titleId, descriptionId, soundId, useVibro));
				} else {
					Log.e(TAG, "Can't find channel title for " + key);
				}

			}

			sounds.recycle();
			vibros.recycle();

			// Only logged: showNotification still falls back to this id even when it was never
			// loaded.
			if (!checkChannelId(mDefaultChannel)) {
				Log.e(TAG, "Default notification channel " + mDefaultChannel + " wasn't registered");
			}
		} catch (Throwable t) {
			Log.e(TAG, "Exception while loading channels: " + t.getMessage());
		}
	}

	@TargetApi(Build.VERSION_CODES.O)
	private static void registerChannels(Context context) {
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
			try {
				NotificationManager mgr = getManager(context);
				if (mgr == null) {
					Log.e(TAG, "Null manager in createChannel");
				} else {

					List<NotificationChannel> existingChannels = mgr.getNotificationChannels();
					HashSet<String> toDelete = new HashSet<String>();

					if (existingChannels != null) {
						for (NotificationChannel chan : existingChannels) {
							toDelete.add(chan.getId());
						}
						Log.debugOnly(TAG, "Old channels: " + toDelete);
					}

					Resources res = context.getResources();
					List<NotificationChannel> channels = new ArrayList<>();

					for(Map.Entry<String, channelParams> entry : gameChannels.entrySet()) {
						String id = entry.getKey();
						channelParams params = entry.getValue();

						NotificationChannel chan = new NotificationChannel(
								id,
								params.getTitle(res),
								NotificationManager.IMPORTANCE_DEFAULT
						);
						chan.setDescription(params.getDescription(res));

						// A null sound leaves the system default sound on the channel; Uri.EMPTY
						// is passed on as it is.
						Uri sound = params.getSound(context);
						if (sound != null) {
							chan.setSound(
									sound,
									Notification.AUDIO_ATTRIBUTES_DEFAULT
							);
						}

						chan.enableVibration(params.getUseVibro());
						channels.add(chan);
						Log.debugOnly(TAG, "Loaded notification channel data for: " + id);

						toDelete.remove(id);
					}

					if(!toDelete.isEmpty()){
						Log.debugOnly(TAG, "Dropping old notification channels: " + toDelete);
						for(String chan : toDelete) {
							mgr.deleteNotificationChannel(chan);
						}
					}

					if(!channels.isEmpty()){
						mgr.createNotificationChannels(channels);
					}
				}
			} catch (Throwable t) {
				Log.e(TAG, "Exception while registering channels: " + t.getMessage());
			}
		}
	}

	/**
	 * Past-due local notifications are posted only when there is no activity or it is not visible;
	 * refreshLocalNotifications runs in both cases.
	 */
	@Override
	public void onReceive( Context context, Intent intent )
	{
		// Handle local notifications
		SylarixActivity pa = Sylarix.getActivity();
		if (pa == null || !pa.isVisible) {
			showLocalNotifications( context, SylarixNotifications.getPastLocalNotifications(context) );
		}
		SylarixNotifications.refreshLocalNotifications(context);
	}

	/**
	 * Null entries in the list are skipped; each item is posted in local mode.
	 */
	private void showLocalNotifications(Context context, List<SylarixNotifications.NotificationData> notifications) {
		for (SylarixNotifications.NotificationData i : notifications) {
			if (i != null) {
				showNotification( context, i, NOTIFICATION_MODE_LOCAL );
			}
		}
	}

	/**
	 * Without a tag the job value alone is the notification id, so a later notification with the
	 * same mode and no tag replaces the one shown.
	 */
	private static void showNotification( Context context, int job, String tag, Notification notification ) {
		
		NotificationManager mgr = getManager( context );
		
		if(mgr==null) {
			Log.e( TAG, "Null manager in showNotification" );
		}else{
			
			if( !TextUtils.isEmpty( tag ) ) {
				mgr.notify( tag, job, notification );
			} else {
				mgr.notify( job, notification );
			}
			Log.debugOnly( TAG, "Scheduled notification: "+notification );
		}
	}

	/**
	 * job is one of the NOTIFICATION_MODE_* values; it picks the deep link, the bookkeeping and
	 * the priority, and it also serves as the notification id. Any exception while building,
	 * including a launch activity class that cannot be found, is logged and nothing is posted.
	 */
	public static void showNotification( Context context, 
                                         SylarixNotifications.NotificationData notifdata,
										 int job )
	{
        if (notifdata == null) {
            Log.e(TAG, "Attempt to show null notification with type " + job);
            return;
		}
        try {
            String notifText = notifdata.message;
            
            String title = notifdata.title;
            if (TextUtils.isEmpty(title)) {
                title = getString( context, "app_name" );
            }
			String channel = notifdata.channel;

			// An unknown or null channel falls back to the default channel; the same fallback id
			// is used for the pre-O sound lookup below.
			if (!checkChannelId(channel)) {
				Log.e(TAG, "Unknown notification channel " + channel);
				channel = mDefaultChannel;
			}

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
					.setSmallIcon( R.drawable.ic_notif )
					.setContentTitle( title )
					.setContentText( notifText )
					.setTicker( notifText )
					.setAutoCancel( true );
			
            // On O and later the channel decides sound and vibration, so these builder defaults
            // apply only to older devices. A "none" sound file or a silent channel gives vibration
            // only; a channel with the default sound gives DEFAULT_SOUND; a custom sound is set
            // directly, and vibration is added when the channel flag is on.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				// Channel information is set if we have >= Android O, so apply only for old devices
				String sfile = notifdata.sound;
				Uri sound = null;

				channelParams params = gameChannels.get(channel);
				if (params != null) {
					sound = params.getSound(context);
				}

				if (sfile.equals("none") || sound == Uri.EMPTY) {
					builder.setDefaults(Notification.DEFAULT_VIBRATE);
				} else if (sound == null) { //default sound
					builder.setDefaults(Notification.DEFAULT_SOUND);
				} else {
					if (params.getUseVibro()) {
						builder.setDefaults(Notification.DEFAULT_VIBRATE);
					}
					builder.setSound(sound);
				}
			}
			

			// The activity class name comes from the app_launch_activity string resource; if it is
			// missing, getString returns null and Class.forName throws into the outer catch.
			Intent notifIntent = new Intent( context, Class.forName( getString( context, "app_launch_activity" ) ) );
			notifIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			notifIntent.setAction(Intent.ACTION_MAIN);
			Uri uriData = null;

			switch(job) {
				case NOTIFICATION_MODE_LOCAL:
					// data=township://go/notification?type=10&id=<eventId>
					uriData = new Uri.Builder()
							.scheme("township")
							.authority("go")
							.path("notification")
							.appendQueryParameter("type", Integer.toString(job))
							.appendQueryParameter("id", notifdata.eventId)
							.build();
					break;
				case NOTIFICATION_MODE_REMOTE:
					// helpshift payloads open township://helpshift?action=...&data=...
					if (TextUtils.isEmpty(notifdata.payload)) {
						// With no payload the activity only receives a boolean extra and no data
						// URI.
						notifIntent.putExtra("RemoteNotification", true);
					} else {
						try {
							JSONObject payload = new JSONObject(notifdata.payload);
							// Only a payload whose type is "helpshift" produces a URI, with a
							// missing action or data field sent as an empty string; other types,
							// or a payload that fails to parse, leave the intent without data.
							if (payload.has("type") && payload.getString("type").equals("helpshift")) {
								String action = payload.has("action") ? payload.getString("action") : "";
								String data = payload.has("data") ? payload.getString("data") : "";
								uriData = new Uri.Builder()
										.scheme("township")
										.authority("helpshift")
										.appendQueryParameter("action", action)
										.appendQueryParameter("data", data)
										.build();
							}
						} catch (JSONException je) {
							Log.e(TAG, "Can't parse payload " + je.getMessage());
						}
					}
					break;
				case NOTIFICATION_MODE_WARN:
				default:
					break;
			}
			if (uriData != null) {
				notifIntent.setData(uriData);
			}

			PendingIntent pIntent = PendingIntent.getActivity(context, 0, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pIntent);
			
			// elapsedRealtime does not jump when the wall clock is changed. Example: with a delta
			// of 60, a notification at 100000 ms sets the deadline to 160000, so one posted at
			// 130000 gets setOnlyAlertOnce(true).
			long now = SystemClock.elapsedRealtime(); // time since boot
			if (mNextAllowedAlertTime > now) {
				builder.setOnlyAlertOnce(true);
				Log.debugOnly(TAG, "OnlyAlertOnce set");
			} else {
				int notifAlertDelta = NOTIFICATION_ALERT_DELTA * 1000;
				SharedPreferences prefs = Sylarix.getPreferences();
				if( prefs!=null ) {
					// The stored preference is in seconds, like the constant, and is multiplied by
					// 1000 on the next line.
					notifAlertDelta = prefs.getInt("NotificationAlertDelta", NOTIFICATION_ALERT_DELTA);
					notifAlertDelta *= 1000;
				} else {
					Log.w( TAG, "Using default alert delta, prefs==null" );
				}
				mNextAllowedAlertTime = now + notifAlertDelta;
			}
			
			switch(job) {
				case NOTIFICATION_MODE_LOCAL:
					long nowstamp = System.currentTimeMillis();
					// Records the wall-clock time at which this local event was shown.
					SylarixNotifications.updateScheduledNotificationInfo( notifdata.eventId, nowstamp, false );
					break;
				case NOTIFICATION_MODE_REMOTE:
					
					break;
				case NOTIFICATION_MODE_WARN:
					builder.setPriority( Notification.PRIORITY_HIGH );
					builder.setCategory( Notification.CATEGORY_ERROR );
					// Warnings clear the throttle flag set above, so they are not made quiet by
					// it.
					builder.setOnlyAlertOnce( false );
					break;
				default:
					Log.w(TAG, "Unknown notification queue type " + job);
					break;
			}

			
			// setup custom layout
			RemoteViews notifView = new RemoteViews( context.getPackageName(), R.layout.notification );

			Bitmap background = BitmapFactory.decodeResource( context.getResources(),
															  R.drawable.notif_background );
			notifView.setImageViewBitmap( R.id.notif_background, background );

			Bitmap icon = BitmapFactory.decodeResource( context.getResources(),
														 R.drawable.ic_notif_large );
			notifView.setImageViewBitmap( R.id.notif_image, icon );
			notifView.setTextViewText( R.id.notif_title, title );
			notifView.setTextColor(R.id.notif_title, getResourcesColor( context.getResources(), R.color.color_notif_title));
			notifView.setTextViewText( R.id.notif_message, notifText );
			notifView.setTextColor(R.id.notif_message, getResourcesColor( context.getResources(), R.color.color_notif_text));
			builder.setContent( notifView );
			builder.setStyle(null);


			showNotification( context, job, notifdata.tag, builder.build() );
		} catch (Exception e) {
            Log.e(TAG, "Error while preparing notification: " + e.getMessage());
        }
    }
	
	/**
	 * Resource ids for one channel; an id of 0 means the string is absent. mSoundId is either one
	 * of two sentinel ids or a raw sound resource id.
	 */
	private static class channelParams {
		private int mTitleId;
		private int mDescriptionId;
		private int mSoundId;
		private boolean mUseVibro;

		channelParams(int title, int descr, int sound, boolean useVibro) {
			mTitleId = title;
			mDescriptionId = descr;
			mSoundId = sound;
			mUseVibro = useVibro;
		}

		String getTitle(Resources res) {
			if (mTitleId != 0) {
				return res.getString(mTitleId);
			} else {
				return "";
			}
		}

		String getDescription(Resources res) {
			if (mDescriptionId != 0) {
				return res.getString(mDescriptionId);
			} else {
				return "";
			}
		}

		Uri getSound(Context context) {
			Uri ret = null;
			switch (mSoundId) {
				case R.id.notif_sound_default:
					ret = null; //default sound
					break;
				case R.id.notif_sound_none:
					ret = Uri.EMPTY;
					break;
				default:
					ret = new Uri.Builder()
							.scheme("android.resource")
							.authority(context.getPackageName())
							.path(Integer.toString(mSoundId))
							.build();
					break;
			}
			return ret;
		}

		boolean getUseVibro() {
			return mUseVibro;
		}
	}
}

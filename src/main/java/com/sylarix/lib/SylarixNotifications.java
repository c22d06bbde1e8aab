/*
 * Keeps the app's local and remote notifications. Local ones are queued in memory by
 * addLocalNotification, then scheduleLocalNotifications keeps those still ahead, saves them as a
 * JSON string in preferences and sets one alarm for the earliest; refreshLocalNotifications does
 * the same from the stored list. Remote pushes enter through processPushMessage, which classifies
 * the bundle, applies per-source preference switches, forwards payloads to native code and drops
 * repeats inside a time window. It passes the rest to scheduleRemote, which spaces displays apart
 * using a next-time stamp guarded by notifLock. Warnings use their own slot keyed by tag, and
 * removeAllNotifications clears the queue, stored data, alarm, shown notifications and pending
 * remote displays.
 */
package com.sylarix.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.vdurmont.emoji.EmojiParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields and methods are static, so the queue, duplicate table and throttle state are shared
 * by the whole process.
 */
public class SylarixNotifications {
    /**
     * Mutable holder filled by extractLocalNotification or extractPushData and handed to
     * NotificationReceiver; fields start as empty strings so callers can test isEmpty, though
     * showWarnNotification may set tag to null.
     */
    public static class NotificationData {
        public String payload = "";     // json encoded data of remote notification passed to native code
        public String message = "";     // notification text
        public String sound = "";       // sound name to play
        public String eventId = "";     // event id for local notifications
        public String title = "";       // title for notification
        public String tag = "";         // custom string tag, used for warning and remote slots
        public String dupeId = "";      // duplicate detection key
        public String channel = "";     // notification channel to be used
    }
    /**
     * Only the three warning tags in WARN_TAGS are kept by showWarnNotification; any other
     * non-null tag is mapped to TAG_DEFAULT_WARN.
     */
    public static final String TAG_FREESPACE_WARN = "freeSpace";
    public static final String TAG_DATE_WARN = "dateWarn";
    public static final String TAG_DEFAULT_WARN = "defaultWarn";

    private static final String HELPSHIFT_DEFAULT_MESSAGE = "You got a reply from the customer support";

    /**
     * Preference key holding the saved local notification list as a JSON array string.
     */
    private static final String NOTIFICATION_KEY = "__NOTIFICATIONS__";
    /**
     * Preference key holding the JSON written by updateScheduledNotificationInfo.
     */
    private static final String LAST_NOTIFICATION_KEY = "__LAST_NOTIFICATION__";
    static final String TAG = "Notifications";
    private static final String TAG_DEFAULT_REMOTE = "defaultRemote";
    private static final String TAG_NO_PAYLOAD_REMOTE = "nopayload";
    private static final String TAG_HS_REMOTE = "helpshift";

    /**
     * Serves both as the whitelist in showWarnNotification and as the set of tags
     * removeAllWarnings cancels on slot 12.
     */
    private static final String[] WARN_TAGS = {
        TAG_DATE_WARN,
        TAG_FREESPACE_WARN,
        TAG_DEFAULT_WARN,
    };

    /**
     * Every tag extractPushData can assign; removeAllNotifications cancels exactly these on slot
     * 11.
     */
    private static final String[] REMOTE_TAGS = {
        TAG_HS_REMOTE,
        TAG_NO_PAYLOAD_REMOTE,
        TAG_DEFAULT_REMOTE,
    };

    /**
     * Used as the spacing between remote displays when the RemoteNotificationDelay preference is
     * absent or preferences are unavailable.
     */
    private static final int DEF_NOTIFICATION_DELAY_REMOTE = 5;     // seconds
    /**
     * Guards nextRemoteNotifTime and notifQueueHandler, which scheduleRemote and
     * removeAllNotifications both change.
     */
    private static final Object notifLock = new Object();
    private static Handler notifQueueHandler;
    /**
     * Measured on the SystemClock.elapsedRealtime clock in milliseconds; 0 means the next remote
     * notification may show at once.
     */
    private static long nextRemoteNotifTime = 0;
    /**
     * Each entry has message, time (epoch milliseconds), sound, eventId and notifChannel keys.
     */
    private static JSONArray mNotif = new JSONArray();

    /**
     * Maps a dupeId to the epoch millisecond when its suppression ends; expired entries are pruned
     * on each processPushMessage call.
     */
    private static Map<String, Long> lastShownMessages = new HashMap<>();

    private static final int TYPE_UNKNOWN = 0;
    private static final int TYPE_SWRVE = 2;
    private static final int TYPE_WOOSH = 3;
    private static final int TYPE_HELPSHIFT_SUPPORT = 4;
    private static final int TYPE_HELPSHIFT_CAMPAIGN = 5;
    private static final int TYPE_AFPING = 6;
    private static final int TYPE_SYLARIX = 7;

    /**
     * Below API 22 emoji are stripped with EmojiParser; from 22 upward the text passes through
     * unchanged.
     */
    private static String excludeEmoji(String str) {
        if (Build.VERSION.SDK_INT < 22) {
            return EmojiParser.removeAllEmojis(str);
        } else {
            return str;
        }
    }

    public static void addLocalNotification(String message, long deltaTime, String sound, String eventId, String channel) {
        try {
            JSONObject push = new JSONObject();
            push.put("message", excludeEmoji(message));
            // deltaTime is in seconds, so 3600 gives now plus 3,600,000 ms.
            push.put("time", System.currentTimeMillis() + ((long)1000 * deltaTime));
            // Lowercasing with Locale.US keeps the sound name independent of the device locale.
            push.put("sound", sound.toLowerCase(Locale.US));
            push.put("eventId", eventId);
            push.put("notifChannel", channel);
            // Nothing is stored or armed yet; that happens only in scheduleLocalNotifications.
            mNotif.put(push);
        } catch (JSONException e) {
        }
    }

    /**
     * Returns null for null input; payload is always empty for local entries, the time is not
     * copied, and a missing key reads as an empty string.
     */
    public static NotificationData extractLocalNotification(JSONObject push) {
        NotificationData res = new NotificationData();
        if (push != null) {
            res.message = push.optString("message", "");
            res.sound = push.optString("sound", "").toLowerCase(Locale.US);
            res.eventId = push.optString("eventId", "");
            res.payload = "";
            res.channel = push.optString("notifChannel", "");
        } else {
            Log.e(TAG, "Attempt to parse null local notification");
            res = null;
        }
        return res;
    }

    public static void removeAllNotifications() {
        Log.d(TAG, "Dropping pending notifications");
        Context context = Sylarix.getContext();
        if (context == null) {
            Log.e(TAG, "Null context in removeAllNotifications");
            return;
        }
        // Replacing the in-memory list means a later scheduleLocalNotifications cannot save the
        // dropped entries again.
        mNotif = new JSONArray();
        SharedPreferences prefs = Sylarix.getPreferences();
        if (prefs != null)
            prefs.edit().remove(NOTIFICATION_KEY).remove(LAST_NOTIFICATION_KEY).apply();
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, NotificationReceiver.class);
        // Built with the same component, request code 0 and flags as in scheduleLocal, so it
        // matches the alarm set there and cancel removes it.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        mgr.cancel(pi);

        // Slot 10 is cleared with no tag filter, while slot 11 is cleared only for the remote
        // tags.
        NotificationReceiver.cancelShownNotifications(context, 10, null);
        NotificationReceiver.cancelShownNotifications(context, 11, REMOTE_TAGS);
        // Under the lock so scheduleRemote cannot interleave; dropping queued callbacks cancels
        // delayed displays, and resetting the stamp lets the next push show immediately.
        synchronized (notifLock) {
            nextRemoteNotifTime = 0;
            if (notifQueueHandler != null) notifQueueHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The stored list is overwritten by the entries of mNotif that are still ahead, then the
     * earliest of them is armed.
     */
    public static void scheduleLocalNotifications() {
        Context context = Sylarix.getContext();
        JSONArray current = getActualNotifications(mNotif);
        putNotifications(context, current);
        scheduleNextLocal(context, current);
    }

    /**
     * Keeps only entries with time strictly after now, in their original order; an entry with time
     * equal to now counts as past, and entries without a numeric time are skipped.
     */
    public static JSONArray getActualNotifications(JSONArray fullList) {
        JSONArray res = new JSONArray();
        if (fullList != null) {
            long curTime = System.currentTimeMillis();
            int length = fullList.length();
            for (int i = 0; i < length; i++) {
                JSONObject push = fullList.optJSONObject(i);
                if (push != null) {
                    try {
                        if (push.getLong("time") > curTime)
                            res.put(push);
                    } catch (JSONException e) {
                    }
                }
            }
        }
        return res;
    }

    /**
     * Complement of getActualNotifications over the stored list: entries with time at or before
     * now are converted to NotificationData.
     */
    public static List<NotificationData> getPastLocalNotifications(Context context) {
        JSONArray fullList = getNotifications(context);
        List<NotificationData> res = new ArrayList<NotificationData>();
        if (fullList != null) {
            long curTime = System.currentTimeMillis();
            int length = fullList.length();
            for (int i = 0; i < length; i++) {
                JSONObject push = fullList.optJSONObject(i);
                if (push != null) {
                    try {
                        if (push.getLong("time") <= curTime)
                            res.add(extractLocalNotification(push));
                    } catch (JSONException e) {
                    }
                }
            }
        }
        return res;
    }

    /**
     * Works only from preferences, so it needs nothing in mNotif; past entries are dropped from
     * storage and the alarm is set for the earliest remaining one.
     */
    public static void refreshLocalNotifications(Context context) {
        JSONArray current = getActualNotifications(getNotifications(context));
        putNotifications(context, current);
        scheduleNextLocal(context, current);
    }

    public static void scheduleLocal(Context context, JSONObject push) {
        try {
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(context, NotificationReceiver.class);
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
            // RTC uses wall-clock time and does not wake the device; because the PendingIntent is
            // identical each time, a new set replaces any earlier alarm, leaving one local alarm
            // pending.
            mgr.set(AlarmManager.RTC, push.getLong("time"), pi);
        } catch (Exception e) {
        }
    }

    /**
     * Linear scan for the smallest time; ties keep the first, so times 5000, 3000, 3000 pick the
     * second entry. An empty array schedules nothing and leaves any existing alarm.
     */
    public static void scheduleNextLocal(Context context, JSONArray array) {
        JSONObject nearest = null;
        try {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject push = array.optJSONObject(i);
                if (push != null) {
                    // An entry without a numeric time throws and ends the scan, but the nearest
                    // found so far is still scheduled.
                    if (nearest == null || push.getLong("time") < nearest.getLong("time")) {
                        nearest = push;
                    }
                }
            }
        } catch (Exception e) {
        }
        if (nearest != null) scheduleLocal(context, nearest);
    }

    public static void putNotifications(Context context, JSONArray notif) {
        SharedPreferences prefs = Sylarix.getPreferences();
        // Falls back to the default shared preferences when the library preferences are not
        // available.
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the list is stored before the alarm is set.
        prefs.edit().putString(NOTIFICATION_KEY, notif.toString()).commit();
    }

    protected static JSONArray getNotifications(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        JSONArray res;
        try {
            // Any exception while parsing, including a missing key, yields an empty array.
            res = new JSONArray(prefs.getString(NOTIFICATION_KEY, null));
        } catch (Exception e) {
            res = new JSONArray();
        }
        return res;
    }

    /**
     * Checks run in this order and the first match wins, so a bundle carrying both "_p" and
     * "sylarixPN" is treated as Swrve.
     */
    private static int detectPushType(Bundle data) {
        int dataType = TYPE_UNKNOWN;
        if (data.containsKey("_p")) {
            Log.d(TAG, "swrve push detected");
            dataType = TYPE_SWRVE;
        }else if (data.containsKey("sylarixPN")) {
            Log.d(TAG, "sylarix push detected");
            dataType = TYPE_SYLARIX;
        } else if (data.containsKey("pw_msg")) {
            Log.d(TAG, "pushwoosh push detected");
            dataType = TYPE_WOOSH;
        } else if (data.getString("origin", "").equals("helpshift")) {
            if (data.getString("issue_id", "").isEmpty()) {
                Log.d(TAG, "helpshift campaign push detected");
                dataType = TYPE_HELPSHIFT_CAMPAIGN;
            } else {
                Log.d(TAG, "helpshift conversation push detected");
                dataType = TYPE_HELPSHIFT_SUPPORT;
            }
        } else if (data.containsKey("af-uinstall-tracking")) {
            dataType = TYPE_AFPING;
        } else {
            Log.d(TAG, "unknown push");
        }
        return dataType;
    }

    /**
     * dupeId starts with the type number and a colon so identical text from different sources
     * never collides; a TYPE_SYLARIX push with sylarixPN 42 gives "7:42".
     */
    private static NotificationData extractPushData(Bundle data, int dataType) {
        NotificationData res = new NotificationData();
        res.dupeId = Integer.toString(dataType) + ":";
        switch (dataType) {
            case TYPE_SWRVE: {
                res.payload = data.getString("payload", "");
                res.message = data.getString("text", "");
                res.sound = data.getString("sound", "");
                // Build dedupe prefix from all possible IDs included by Swrve
                String[] swrveTags = {"_p", "_sp", "_s.t"};
                for (String tag: swrveTags) {
                    // data.get picks up non-string values through toString, and absent keys add
                    // nothing, so the key is "2:" plus each present ID, each followed by a colon,
                    // plus the message.
                    Object tagVal = data.get(tag);
                    if (tagVal != null)
                        res.dupeId += tagVal.toString() + ":";
                }
                res.dupeId += res.message;
                break;
            }

            case TYPE_SYLARIX: {
                res.payload = data.getString("payload", "");
                res.message = data.getString("text", "");
                res.sound = data.getString("sound", "");
                res.dupeId += data.get("sylarixPN");
                break;
            }

            // No dupeId text is added here, so it stays at "3:".
            case TYPE_WOOSH: {
                String userData = data.getString("u", "");
                if (!userData.isEmpty()) {
                    try {
                        JSONObject json = new JSONObject(userData);
                        // optString returns an empty string when the payload key is absent.
                        res.payload = json.optString("payload");
                    } catch (JSONException e) {
                        Log.d(TAG, "Invalid json data in u parameter");
                    }
                }
                res.message = data.getString("title", "");
                res.sound = data.getString("s", "");
                break;
            }

            case TYPE_HELPSHIFT_CAMPAIGN:
            case TYPE_HELPSHIFT_SUPPORT: {
                // The title falls back to a fixed app name when app_name is missing.
                res.title = data.getString("app_name", "Township");
                res.message = data.getString("alert", HELPSHIFT_DEFAULT_MESSAGE);
                try {
                    JSONObject jsonData = new JSONObject();
                    // The payload built here is never empty, so these pushes are always forwarded
                    // to native code.
                    jsonData.put("type", "helpshift");
                    jsonData.put("action",data.getString("hsp.a", ""));
                    jsonData.put("data",data.getString("hsp.d", ""));
                    res.payload = jsonData.toString();
                } catch (JSONException e) {
                }
                // Set here so the default-tag step below leaves it alone.
                res.tag = TAG_HS_REMOTE;
                res.dupeId += res.message;
                break;
            }

            case TYPE_AFPING: {
                Log.d(TAG, "AF uninstall ping has no useful data for us");
                break;
            }

            default:
            Log.w(TAG, "Data from unknown source ignored");
        }
        try {
            // Shared post-processing: an empty JSON object is cleared to an empty payload,
            // otherwise the channel comes from its notifChannel key.
            if (!TextUtils.isEmpty(res.payload)) {
                JSONObject json = new JSONObject(res.payload);
                if (json.length() == 0) {
                    Log.d(TAG, "clearing empty payload");
                    res.payload = "";
                } else {
                    res.channel = json.optString("notifChannel", "");
                }
            }
            if (TextUtils.isEmpty(res.tag)) {
                // With payload "" the tag becomes nopayload; with any non-empty JSON it becomes
                // defaultRemote.
                res.tag = TextUtils.isEmpty(res.payload) ? TAG_NO_PAYLOAD_REMOTE : TAG_DEFAULT_REMOTE;
            }

        } catch (JSONException e) {
            // When the payload is not JSON it is kept as text, and because the tag step is
            // skipped, tag stays empty for non-Helpshift types.
            Log.w(TAG, "Can't parse payload as Json, ignoring");
        }
        return res;
    }

    /**
     * Steps run in order: classify, per-type gating, native forwarding, dedupe key adjustment,
     * pruning of the duplicate table, then display.
     */
    public static void processPushMessage(Bundle data) {
        if (data == null) {
            Log.w(TAG, "Received empty push bundle, ignored");
            return;
        } else {
            Log.debugOnly(TAG, "Received push message: " + (data.isEmpty() ? "empty" : data.toString()));
        }
        int dataType = detectPushType(data);
        SharedPreferences prefs = Sylarix.getPreferences();
        SylarixActivity activity = Sylarix.getActivity();
        boolean appIsActive = activity != null && activity.isActive();
        // Window in seconds; 300 applies only when preferences are null, otherwise the preference
        // value or 900.
        int dupeDelay = 300;
        if (prefs != null) {
            dupeDelay = prefs.getInt("DefaultDupePushCheck", 900);
        }


        switch (dataType) {
            case TYPE_SWRVE: {
                // The preference defaults to true, so a missing value leaves these pushes enabled.
                if (prefs != null && !prefs.getBoolean("_SwrvePush_", true)) {
                    Log.d(TAG, "Swrve push detected, but swrve notifications disabled, skipping");
                    return;
                }
            }
            break;

            case TYPE_SYLARIX: {
                if (prefs != null && !prefs.getBoolean("_SylarixPush_", true)) {
                    Log.d(TAG, "Sylarix push detected, but Sylarix notifications disabled, skipping");
                    return;
                }
            }
            break;

            case TYPE_WOOSH: {
                // Returns for every TYPE_WOOSH push.
                Log.w(TAG, "Pushwoosh push detected, but Pushwoosh notifications disabled, skipping");
                return;
            }

            case TYPE_HELPSHIFT_CAMPAIGN:
            case TYPE_HELPSHIFT_SUPPORT: {
                if (prefs != null && !prefs.getBoolean("_HelpShiftPush_", true)) {
                    Log.d("Notifications/Helpshift", "Helpshift notifications disabled, skipping");
                    return;
                } else if (prefs != null && prefs.getBoolean("_ProcessHSNotifByModule_", false)) {
                    Log.d("Notifications/Helpshift", "Proccess notif. by module.");
                    HelpshiftWrapper.acceptPush(Sylarix.getContext(), data);
                    return;
                } else if (appIsActive) {
                    Log.d("Notifications/Helpshift", "Game is active, skip notification, update notification count.");
                    if (HelpshiftWrapper.isInitialized() && !HelpshiftWrapper.isFAQShown()) {
                        HelpshiftWrapper.getNotificationCount();
                    }
                    return;
                } else if (activity != null && HelpshiftWrapper.isInitialized() && HelpshiftWrapper.isFAQShown()) {
                    Log.d("Notifications/Helpshift", "Game is active, HS activity, skip notification.");
                    return;
                }
                Log.d("Notifications/Helpshift", "Proccess HS notif.");
                // support replies use the localized message
                if (dataType == TYPE_HELPSHIFT_SUPPORT) {
                    // Mutates the incoming bundle before extractPushData reads alert and hsp.a
                    // from it.
                    data.putString("alert", Sylarix.getString("notif_ticket_update", HELPSHIFT_DEFAULT_MESSAGE));
                    data.putString("hsp.a", "4");
                }
                if (prefs != null)
                    dupeDelay = prefs.getInt("HSDupePushCheck", 5);
            }
            break;

            case TYPE_AFPING: {
                Log.d(TAG, "AF uninstall ping detected, ignored");
                return;
            }

            default: {
                Log.w(TAG, "Unknown push ignored");
                return;
            }
        }
        try {
            final NotificationData push = extractPushData(data, dataType);

            // Native code is called when the app is active, even with an empty payload, or in the
            // background when a payload exists; showMessage tells it which case applies.
            if (appIsActive || !push.payload.isEmpty()) {
                final boolean showMessage = appIsActive;
                // runOnRender moves the call to the render thread, so the captured values are
                // final.
                Sylarix.runOnRender(new Runnable() {
                    @Override
                    public final void run() {
                        nativeProcessNotification(push.payload, push.message, showMessage);
                    }
                });
            }
            // friend requests are deduplicated by sender and message
            if (!push.payload.isEmpty()) {
                try {
                    final JSONObject json = new JSONObject(push.payload);
                    String friendId = json.optString("friendId");
                    if (!TextUtils.isEmpty(friendId)) {
                        // Replaces the type-prefixed key, so friend keys carry no type number;
                        // FRDupePushCheck defaults to 300 seconds.
                        push.dupeId = friendId + ":" + push.message;
                        if (prefs != null)
                            dupeDelay = prefs.getInt("FRDupePushCheck", 300);
                    }
                } catch (JSONException e) {
                    // ignoring
                }
            }

            // get rid of old messages from dupe table
            Map<String, Long> recentMessages = new HashMap<String, Long>();
            // Rebuilds a new map of unexpired entries instead of removing while iterating.
            for (Map.Entry<String, Long> entry : lastShownMessages.entrySet()) {
                String key = entry.getKey();
                long expires = (long)entry.getValue();
                if (expires > System.currentTimeMillis()) {
                    recentMessages.put(key, expires);
                }
            }
            lastShownMessages = recentMessages;
            Log.debugOnly(TAG, "Processing notification with id=" + push.dupeId);

            // Shown only when the message is non-empty, the app is in the background and the key
            // is not suppressed; with dupeDelay 900 the same id is ignored for 15 minutes. The key
            // is recorded before scheduleRemote runs.
            if (!push.message.isEmpty() && !appIsActive && !lastShownMessages.containsKey(push.dupeId)) {
                lastShownMessages.put(push.dupeId, System.currentTimeMillis() + dupeDelay*1000);
                scheduleRemote(push);
            } else {
                if (appIsActive) {
                    Log.w(TAG, "Notification not shown: application is active");
                } else {
                    Log.w(TAG, "Notification with id=" + push.dupeId + " skipped.");
                }
            }
        } catch (Exception e) {
            // Any failure from extraction onward is logged and the push is dropped.
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }


    public static boolean getNotificationState() {
        Context context = Sylarix.getContext();
        // Returns false when no context is available.
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Stores the time in seconds, so 1,500,000 ms is written as 1500; if building the JSON fails,
     * an empty string is stored instead.
     */
    public static void updateScheduledNotificationInfo(String eventId, long time, boolean touched) {
        SharedPreferences prefs = Sylarix.getPreferences();
        if (prefs != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("time", time / 1000);
                json.put("eventId", eventId);
                json.put("touched", touched);
                prefs.edit().putString(LAST_NOTIFICATION_KEY, json.toString()).apply();
            } catch (JSONException e) {
                prefs.edit().putString(LAST_NOTIFICATION_KEY, "").apply();
            }
        } else {
            Log.e(TAG, "Can't update ScheduledNotificationInfo prefs==null");
        }
    }

    public static void processLocalNotification(String eventId) {
        // Records the event with time 0 and touched set to true.
        updateScheduledNotificationInfo(eventId, 0, true);

    }

    /**
     * Returns an empty string when preferences are missing or nothing has been stored.
     */
    public static String getLastLocalNotificationData() {
        SharedPreferences prefs = Sylarix.getPreferences();
        return prefs != null ? prefs.getString(LAST_NOTIFICATION_KEY, "") : "";
    }

    /**
     * Spaces remote displays by notifDelay: with 5 s, a push at t shows at once and sets next to
     * t+5000; one at t+1000 is posted with delay 4000 and next becomes t+10000; one at t+2000
     * waits 8000.
     */
    public static void scheduleRemote(NotificationData msg) {
        try {
            synchronized (notifLock) {
                long notifDelay = DEF_NOTIFICATION_DELAY_REMOTE * 1000; //Milliseconds
                SharedPreferences prefs = Sylarix.getPreferences();
                if (prefs != null)
                    notifDelay = prefs.getInt("RemoteNotificationDelay", DEF_NOTIFICATION_DELAY_REMOTE) * 1000;
                else
                    Log.w(TAG, "Using default delay, prefs==null");
                // Strict comparison; when the stamp equals now the message is queued with zero
                // delay.
                if (nextRemoteNotifTime < SystemClock.elapsedRealtime()) {
                    Log.debugOnly(TAG, "Displaying remote notification, nextRemoteNotifTime was " + nextRemoteNotifTime);
                    nextRemoteNotifTime = SystemClock.elapsedRealtime() + notifDelay;
                    NotificationReceiver.showNotification(Sylarix.getContext(), msg, 11);
                } else {
                    Context context = Sylarix.getContext();
                    if (context == null) {
                        Log.e(TAG,"Can't schedule remote notification: null context");
                    } else {
                        Log.debugOnly(TAG, "Scheduling display of remote notification to " + nextRemoteNotifTime);
                        // The handler is created once on the main looper and reused, which lets
                        // removeAllNotifications clear its callbacks.
                        if (notifQueueHandler == null) {
                            Looper looper = context.getMainLooper();
                            if (looper == null) {
                                Log.e(TAG, "Can't schedule remote notification: null looper");
                                // Returning leaves the lock with the message dropped and the stamp
                                // unchanged.
                                return;
                            }
                            notifQueueHandler = new Handler(looper);
                        }
                        notifQueueHandler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                NotificationReceiver.showNotification(Sylarix.getContext(), msg, 11);
                            }
                        }, nextRemoteNotifTime - SystemClock.elapsedRealtime());
                        nextRemoteNotifTime += notifDelay;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null tag stays null, a registered tag is kept, and any other tag is replaced by
     * TAG_DEFAULT_WARN with a log line.
     */
    public static void showWarnNotification(String title, String message, String tag) {
        NotificationData data = new NotificationData();
        data.title = title;
        data.message = message;
        data.tag = null;
        for(String registeredTag: WARN_TAGS) {
            if (registeredTag.equals(tag)) {
                data.tag = tag;
                break;
            }
        }
        if (data.tag == null && tag != null) {
            data.tag = TAG_DEFAULT_WARN;
            Log.w(TAG, "Unknown warning tag <" + tag + "> will use default slot");
        }
        // Warnings use slot 12, apart from local (10) and remote (11) slots used in this class.
        NotificationReceiver.showNotification(Sylarix.getContext(), data, 12);
    }

    public static void removeAllWarnings(Context context) {
        // Only tags in WARN_TAGS are cancelled, which covers every tag showWarnNotification can
        // assign apart from null.
        NotificationReceiver.cancelShownNotifications(context, 12, WARN_TAGS);
    }

    /**
     * Implemented in native code; here it is called only from a runnable posted through
     * Sylarix.runOnRender.
     */
    public static native void nativeProcessNotification(String payload, String message, boolean showMessage);


}

/*
 * Turns a proximity event into a user-facing signal. For beacons, fences, wifi networks and tags
 * it also starts a LocationTask thread carrying the event id, a trigger code, the object id and
 * the notification UUID. sendNotificationWithUuid picks one of three routes: an activity when the
 * event's notification has display type 1; a service of the class named in
 * SdkConfig.notificationClassName when that class loads; otherwise a system notification through
 * sendLocalNotification. Each route returns the UUID it was given, or a new random one.
 * removeNotifications cancels system notifications by the ids a proximity object recorded.
 */
package com.rennetec.library;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public class NotificationHelper {
    @SuppressLint("StaticFieldLeak")
    protected static NotificationHelper instance = null;
    private Context context;

    protected NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns instance when it has been set; otherwise it builds a new helper on every call
     * without storing it in instance.
     */
    public static NotificationHelper getInstance(Context paramContext) {
        if (NotificationHelper.instance != null) return NotificationHelper.instance; //Return the singleton.
        return new NotificationHelper(paramContext);
    }

    /**
     * Title and text fall back to the literal defaults independently, for a null event, a null
     * notification, or a null title or text.
     */
    private ProximityNotification buildNotification(int paramInt, ProximityObject paramProximityObject, Event paramEvent, UUID paramUUID) {
        String str1 = "Default title";
        String str2 = "Default text";
        if (paramEvent != null && paramEvent.getNotification() != null) {
            if (paramEvent.getNotification().getTitle(this.context) != null) {
                str1 = paramEvent.getNotification().getTitle(this.context);
            }
            if (paramEvent.getNotification().getText(this.context) != null) {
                str2 = paramEvent.getNotification().getText(this.context);
            }
        }
        ProximityNotification localProximityNotification = new ProximityNotification(str1, str2);
        localProximityNotification.setEvent(paramEvent);
        localProximityNotification.setProximityObject(paramProximityObject);
        localProximityNotification.setUuid(paramUUID);
        localProximityNotification.setState(paramInt);
        return localProximityNotification;
    }

    /**
     * Overridable factory; the task is built with a null location, unlike the fence path, which
     * passes one.
     */
    protected LocationTask createSendTask(int paramInt1, Event paramEvent, Context paramContext, int paramInt2, String paramString) {
        return new LocationTask(paramContext, null, paramEvent.getId(), paramInt1, paramInt2, paramString);
    }

    protected UUID sendNotification(int paramInt, ProximityObject paramProximityObject, Event paramEvent) {
        return sendNotificationWithUuid(paramInt, paramProximityObject, paramEvent, (String) null);
    }

    /**
     * paramEvent must be non-null. A non-null paramString must be a valid UUID string, or
     * UUID.fromString throws IllegalArgumentException before anything is shown.
     */
    protected UUID sendNotificationWithUuid(int paramInt, ProximityObject paramProximityObject, Event paramEvent, String paramString) {
        if (paramEvent.getNotification() != null && paramEvent.getNotification().getDisplayType() == 1) {
            return sendActivityNotification(paramInt, paramProximityObject, paramEvent, paramString != null ? UUID.fromString(paramString) : null);
        }
        Class localClass = null;
        // An empty class name skips the lookup; a class that fails to load leaves localClass null,
        // which selects the local notification route.
        if (!SdkConfig.notificationClassName.equals(""))
            try {
                localClass = Class.forName(SdkConfig.notificationClassName);
            } catch (ClassNotFoundException localClassNotFoundException) {
                if (SdkConfig.debug) {
                    new StringBuilder("notification activity: ").append(localClassNotFoundException.getMessage());
                }
                localClass = null;
            }
        if (localClass == null) {
            UUID uuid = null;
            if (paramString != null) uuid = UUID.fromString(paramString);
            return sendLocalNotification(paramInt, paramProximityObject, paramEvent, uuid);
        }
        UUID uuid = null;
        if (paramString != null) uuid = UUID.fromString(paramString);
        return sendServiceNotification(localClass, paramInt, paramProximityObject, paramEvent, uuid);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required by Android to start an activity from a context that is
     * not itself an activity, such as a service.
     */
    protected UUID sendActivityNotification(int paramInt, ProximityObject paramProximityObject, Event paramEvent, UUID paramUUID) {
        if (paramUUID == null) {
            paramUUID = UUID.randomUUID();
        }
        ProximityNotification localProximityNotification = buildNotification(paramInt, paramProximityObject, paramEvent, paramUUID);
        Intent localIntent = new Intent(this.context, ProximityActivity.class);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("proximity-notification");
        localIntent.putExtra("proximityNotification", localProximityNotification);
        this.context.startActivity(localIntent);
        return paramUUID;
    }

    /**
     * Returns the UUID whether startService succeeds or throws.
     */
    protected UUID sendServiceNotification(Class paramClass, int paramInt, ProximityObject paramProximityObject, Event paramEvent, UUID paramUUID) {
        if (paramUUID == null) {
            paramUUID = UUID.randomUUID();
        }
        ProximityNotification localProximityNotification = buildNotification(paramInt, paramProximityObject, paramEvent, paramUUID);
        Intent localIntent = new Intent(this.context, paramClass);
        localIntent.setAction("proximity-notification");
        localIntent.putExtra("proximityNotification", localProximityNotification);
        try {
            this.context.startService(localIntent);
            return paramUUID;
        } catch (Exception localException) {
            if (SdkConfig.debug) {
                localException.printStackTrace();
            }
            new StringBuilder("sendIntentNotification failed. ").append(localException.getMessage());
        }
        return paramUUID;
    }

    /**
     * Posts the notification first, so its UUID exists before the tracking thread receives it.
     */
    protected void sendBeaconNotification(int paramInt, Beacon paramBeacon, Event paramEvent) {
        UUID localUUID = sendNotification(paramInt, paramBeacon, paramEvent);
        // Map the beacon state to its trigger code
        int i = paramInt;
        // Traced through the checks below: state 1 becomes 10, state 2 becomes 12, state 3 becomes
        // 13, state 4 becomes 12, and any other value passes through unchanged. Codes 10, 12 and
        // 13 are swBleEnter, swBleDwell and swBleExit in TriggerType.
        if (paramInt == 1) i += 9;
        if (i == 2) i += 10;
        if (i == 3) i += 10;
        if (i == 4) i += 8;
        new Thread(createSendTask(i, paramEvent, this.context, paramBeacon.getId(), localUUID.toString())).start();
    }

    protected void sendFenceNotification(int paramInt, Fence paramFence, Event paramEvent) {
        sendFenceLocationNotification(null, paramInt, paramFence, paramEvent);
    }

    public void sendTagNotification(int paramInt, ServerTag paramServerTag, Event paramEvent) {
        sendTagNotificationWithUuid(paramInt, paramServerTag, paramEvent, (String) null);
    }

    public void sendTagNotificationWithUuid(int paramInt, ServerTag paramServerTag, Event paramEvent, String paramString) {
        UUID localUUID = sendNotificationWithUuid(paramInt, paramServerTag, paramEvent, paramString);
        // Always sends trigger code 0 (swNfcTap), whatever paramInt is. It sends the caller's UUID
        // string when one is given, otherwise the generated one.
        new Thread(createSendTask(0, paramEvent, this.context, paramServerTag.getId(), paramString != null ? paramString : localUUID.toString())).start();
    }

    protected void sendWifiNotification(int paramInt, WifiNetwork paramWifiNetwork, Event paramEvent) {
        UUID localUUID = sendNotification(paramInt, paramWifiNetwork, paramEvent);
        // An offset of 29 maps states 1, 2 and 3 to 30, 31 and 32, which are swWifiEnter,
        // swWifiDwell and swWifiExit.
        new Thread(createSendTask(paramInt + 29, paramEvent, this.context, paramWifiNetwork.getId(), localUUID.toString())).start();
    }

    protected void sendFenceLocationNotification(Location paramLocation, int paramInt, Fence paramFence, Event paramEvent) {
        // sendNotification runs while the argument list is evaluated, before the thread starts. An
        // offset of 19 maps states 1, 2 and 3 to swGeoFenceEnter, swGeoFenceDwell and
        // swGeoFenceExit (20 to 22). paramLocation is null when this is called from
        // sendFenceNotification.
        new Thread(new LocationTask(this.context, paramLocation, paramEvent.getId(), paramInt + 19, paramFence.getId(), sendNotification(paramInt, paramFence, paramEvent).toString())).start();
    }

    /**
     * Calls on the same helper object are serialized. The id list is fetched before
     * clearNotifications is called on the object, then each id is canceled. Every id must parse as
     * an int, or Integer.valueOf throws NumberFormatException.
     */
    public void removeNotifications(ProximityObject paramProximityObject) {
        synchronized (this) {
            ArrayList<String> localArrayList = paramProximityObject.getNotificationIds();
            paramProximityObject.clearNotifications();
            NotificationManager localNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            Iterator<String> localIterator = localArrayList.iterator();
            while (localIterator.hasNext()) {
                String str = localIterator.next();
                if (SdkConfig.debug) {
                    Logger2.debug(this.context, "ProximitySDK", "SWNotificationHandler: removeNotificationsForProximityObject: remove  " + str);
                }
                localNotificationManager.cancel(Integer.valueOf(str).intValue());
            }
        }
    }

    /**
     * The intent action and extra key are chosen by the object's runtime type; any other subclass
     * gets neither. paramEvent.getId() serves as both the PendingIntent request code and the
     * notification id. A second notification for the same event therefore replaces the first, and
     * FLAG_UPDATE_CURRENT refreshes the extras of the existing pending intent.
     */
    protected UUID sendLocalNotification(int paramInt, ProximityObject paramProximityObject, Event paramEvent, UUID paramUUID) {
        UUID localUUID = paramUUID;
        Intent localIntent = new Intent(this.context, ProximityActivity.class);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if ((paramProximityObject instanceof Beacon)) {
            localIntent.setAction("beacon");
            localIntent.putExtra("com.smartwhere.proximity.Beacon", (Beacon) paramProximityObject);
        } else if ((paramProximityObject instanceof Fence)) {
            localIntent.setAction("fence");
            localIntent.putExtra("com.smartwhere.proximity.Fence", (Fence) paramProximityObject);
        } else if ((paramProximityObject instanceof WifiNetwork)) {
            localIntent.setAction("wifinetwork");
            localIntent.putExtra("com.smartwhere.proximity.WifiNetwork", (WifiNetwork) paramProximityObject);
        } else if ((paramProximityObject instanceof ServerTag)) {
            localIntent.setAction("tag");
            localIntent.putExtra("com.smartwhere.proximity.ServerTag", (ServerTag) paramProximityObject);
        }
        if (paramUUID == null) localUUID = UUID.randomUUID();
        localIntent.putExtra("uuid", localUUID.toString());
        localIntent.putExtra("state", paramInt);
        localIntent.putExtra("com.smartwhere.proximity.Event", paramEvent);
        TaskStackBuilder localTaskStackBuilder = TaskStackBuilder.create(this.context);
        // Builds the back stack from the parent activity declared for ProximityActivity in the
        // manifest, so Back from the opened activity leads to that parent.
        localTaskStackBuilder.addParentStack(ProximityActivity.class);
        localTaskStackBuilder.addNextIntent(localIntent);
        PendingIntent localPendingIntent = null;
        try {
            localPendingIntent = localTaskStackBuilder.getPendingIntent(paramEvent.getId(), PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception localException) {
            if (SdkConfig.debug) localException.printStackTrace();
            new StringBuilder("sendLocalNotification failed. ").append(localException.getMessage());
            // If no pending intent can be made, the UUID is returned without posting anything.
            return localUUID;
        }
        NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(this.context);
        String str1 = "Default title";
        String str2 = "Default text";
        if (paramEvent.getNotification() != null && paramEvent.getNotification().getTitle(this.context) != null) {
            str1 = paramEvent.getNotification().getTitle(this.context);
        }
        if (paramEvent.getNotification() != null && paramEvent.getNotification().getText(this.context) != null) {
            str2 = paramEvent.getNotification().getText(this.context);
        }
        // getIdentifier returns 0 when the drawable does not exist, which triggers the fallback to
        // ic_default_notification.
        int i = this.context.getResources().getIdentifier("ic_notification", "drawable", this.context.getPackageName());
        if (i <= 0) {
            i = this.context.getResources().getIdentifier("ic_default_notification", "drawable", this.context.getPackageName());
        }
        localBuilder.setSmallIcon(i).setContentTitle(str1).setContentText(str2).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setContentIntent(localPendingIntent);
        NotificationManager localNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        localNotificationManager.notify(paramEvent.getId(), localBuilder.build());
        if (paramEvent.getRemoveOnExit()) {
            // Passes the event id as a string, the same number used as the notification id above.
            paramProximityObject.removeNotification(String.valueOf(paramEvent.getId()));
        }
        return localUUID;
    }
}

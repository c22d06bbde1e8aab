/*
 * Runs the library end to end against the replacement backend. Each test serves a fence and its
 * discovery reply, boots the library, waits for the fence to load, then drives it with geofence
 * transitions and simulated location fixes. Meanwhile Backend.await runs the looper and the
 * started services. The tests check the notifications posted under each event's id, the tracking
 * records and discovery requests the server receives, the delivery of delayed actions, and when a
 * fence's discovery is fetched again.
 */
package com.rennetec.library;

import static com.rennetec.library.Backend.await;
import static com.rennetec.library.Backend.awaitTracked;
import static com.rennetec.library.Backend.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import proximity.ProximityServer;

@RunWith(RobolectricTestRunner.class)
public class GeofenceJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Posted notifications are read back through the shadow of the notification manager.
     */
    private final ShadowNotificationManager notifications = shadowOf(manager);
    /**
     * Counts fixes so that each one gets a later elapsed-realtime stamp.
     */
    private int fixes;

    @After
    public void stop() throws Exception {
        Backend.stop();
    }

    private ProximityServer startWithFence(String fence, String discovered, String... settings) throws Exception {
        ProximityServer server = Backend.start(settings);
        // Each route the library calls gets a canned answer; the discovery answer wraps the given
        // fence JSON in a status 200 reply.
        server.answer("applications", "{\"status\":\"200\"}");
        server.answer("geofences", "{\"geofences\":[" + fence + "]}");
        server.answer("geofence_discovery", "{\"status\":200,\"fence\":" + discovered + "}");
        server.answer("track", "{}");
        // The boot broadcast starts the library. The wait below ends once the fence list holds the
        // fence's id, which is parsed from the served JSON.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        int id = new JSONObject(fence).getInt("id");
        await("fence " + id, () -> FenceList.getInstance(app).findById(id) != null);
        // The first fix is at the fence centre.
        fix(52.0, 4.0);
        return server;
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setElapsedRealtimeNanos(TimeUnit.MINUTES.toNanos(++fixes)); // a minute apart, as the updates are asked for
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private String title(int id) {
        Notification notification = notifications.getNotification(id);
        // Returns null when nothing is posted under that id; notifications are posted under their
        // event's id.
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void anEnterAlertAndALocationFixEnterAndExitTheFence() throws Exception {
        // Fence 7 sits at 52.0, 4.0 with a 50 m radius, and its discovery gives event 70 on enter
        // and event 71 on exit.
        ProximityServer server = startWithFence("{\"id\":7,\"name\":\"Gate\",\"latitude\":52.0,\"longitude\":4.0,\"radius\":50}",
                "{\"id\":7,\"enter_events\":[" + event(70, "Welcome", 1, "uri", "https://example.invalid/in")
                        + "],\"exit_events\":[" + event(71, "Goodbye", 1, "uri", "https://example.invalid/out") + "]}",
                "GEOFENCE_EXIT_TIME", "1", "TRACKING_UPDATE_SECONDS", "0");

        assertTrue(LocationServices.GeofencingApi.sendTransition(app, "7", Geofence.GEOFENCE_TRANSITION_ENTER));
        await("the enter notification", () -> "Welcome".equals(title(70)));
        // The enter fetched the fence's discovery, sending the fence id as the string "7".
        assertEquals("7", server.received("geofence_discovery").get(0).params.get("id"));
        // a fix again each turn, as a device gives them: one made while the fence's discovery renews the location request is not delivered
        await("the exit notification", () -> {
            // 0.02° north is about 2224 m, far outside the 50 m radius.
            fix(52.02, 4.0);
            return "Goodbye".equals(title(71));
        });

        // The record with trigger 20 is for fence 7. The one with trigger 22 shares its visit id
        // and carries a duration. The type 2 record with trigger 22 names exit event 71.
        JSONObject enter = awaitTracked(server, 5, 20);
        assertEquals(7, enter.getInt("item_id"));
        JSONObject exit = awaitTracked(server, 5, 22);
        assertEquals(enter.getJSONObject("visit").getString("id"), exit.getJSONObject("visit").getString("id"));
        assertTrue(exit.getJSONObject("visit").has("duration"));
        assertEquals(71, awaitTracked(server, 2, 22).getInt("event_id"));
    }

    @Test
    public void delayedActionsAreDeliveredWhenDue() throws Exception {
        // The discovery reply has no events, and no transition is sent, so the notifications come
        // from the delayed actions added below.
        startWithFence("{\"id\":9,\"name\":\"Hall\",\"latitude\":52.0,\"longitude\":4.0,\"radius\":200}", "{}");
        Fence hall = FenceList.getInstance(app).findById(9);
        for (int id : new int[] { 90, 91 }) {
            Event later = new Event(id);
            later.setDelayMinutes(id == 90 ? 1 : 10);
            later.setNotification(new NotificationContent(new JSONObject().put("title", "Later " + id)));
            later.setAction(new Action(1));
            // made two minutes ago: 90 is due, 91 in eight minutes
            DelayedEventList.getInstance(app).addEvent(app, new DelayedAction(System.currentTimeMillis() - 120000, later, null, 1, hall));
        }

        await("the due action", () -> {
            // Each turn runs a second of main-looper time, so tasks posted with a delay come due.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return "Later 90".equals(title(90));
        });
        // 91 is not due yet, and it is the one action left in the list after 90 was delivered.
        assertNull(notifications.getNotification(91));
        assertEquals(1, DelayedEventList.getInstance(app).size());
    }

    @Test
    public void aStaleFenceIsRefreshedBeforeItsEnter() throws Exception {
        // Fence 6's discovery carries ttl_minutes 5 and one enter event, 60.
        ProximityServer server = startWithFence("{\"id\":6,\"name\":\"Shop\",\"latitude\":52.0,\"longitude\":4.0,\"radius\":200}",
                "{\"id\":6,\"ttl_minutes\":\"5\",\"enter_events\":[" + event(60, "Hello", 1, "uri", "https://example.invalid/shop") + "]}",
                "GEOFENCE_EXIT_TIME", "1");
        Fence shop = FenceList.getInstance(app).findById(6);
        // The number of discovery requests expected after each visit's enter: the first visit
        // fetches the discovery, the second reuses it, and the third, made stale, fetches it
        // again.
        int[] discoveries = { 1, 1, 2 };
        for (int visit = 0; visit < 3; visit++) {
            if (visit > 0) {
                LocationServices.GeofencingApi.sendTransition(app, "6", Geofence.GEOFENCE_TRANSITION_EXIT);
                // The next enter waits until fence 6 is exited and has no exit timer left.
                await("the exit", () -> shop.getState() == Fence.EXITED && SdkConfig.getInstance().getExitTimer(6) == null);
            }
            if (visit == 2) {
                shop.timestamp -= 6 * 60000; // older than its TTL
            }
            // Clearing the earlier Hello makes the wait below hold out for a new one.
            manager.cancelAll();
            LocationServices.GeofencingApi.sendTransition(app, "6", Geofence.GEOFENCE_TRANSITION_ENTER);
            await("the enter notification", () -> "Hello".equals(title(60)));
            assertEquals(discoveries[visit], server.received("geofence_discovery").size());
        }
    }
}

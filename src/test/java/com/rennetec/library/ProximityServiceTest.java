/*
 * Exercises ProximityService and its runners against a local ProximityServer. A boot broadcast
 * starts the service, which fetches application data, geofences and wifi networks and posts
 * tracking records. server.answer sets the body, and optionally the status, returned for a path,
 * and server.received lists the requests made to it. The await helpers poll until requests or
 * tracked records appear, since this work runs off the test thread.
 */
package com.rennetec.library;

import static com.rennetec.library.Backend.await;
import static com.rennetec.library.Backend.awaitTracked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import proximity.ProximityServer;

@RunWith(RobolectricTestRunner.class)
public class ProximityServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() throws Exception {
        Backend.stop();
    }

    @Test
    public void bootStartsTheServiceAndTheInstallIsTracked() throws Exception {
        // With TRACKING_UPDATE_SECONDS at 0, the awaits below expect queued records to reach the
        // server while the test runs.
        ProximityServer server = Backend.start("TRACKING_UPDATE_SECONDS", "0");
        server.answer("track", "{}");

        // The referrer broadcast comes before boot, and the install record is later expected to
        // carry its referrer.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=shop"));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        // await(server, path, n) returns the requests to that path once n have arrived.
        ProximityServer.Request appData = await(server, "applications", 1).get(0);
        assertEquals(InstallId.getInstallId(app), appData.params.get("device_id"));
        assertEquals("com.sylarix.township", appData.params.get("package_name"));
        assertEquals(":", appData.user);
        // The second argument is the track type; the install is tracked as type 1.
        JSONObject install = awaitTracked(server, 1, -1);
        assertEquals("utm_source=shop", install.getString("referrer"));
        assertEquals(InstallId.getInstallId(app), install.getString("device_id"));
    }

    @Test
    public void applicationDataGeofencesAndWifiNetworksAreSynced() throws Exception {
        ProximityServer server = Backend.start("TRACKING_UPDATE_SECONDS", "0");
        // Only the override with no platform key is checked below, where the geofence update
        // interval becomes 1000.
        server.answer("applications", "{\"status\":\"200\",\"uuids\":[{\"uuid\":\"f7826da6-4fa2-4e98-8024-bc5b71e0893e\"}],"
                + "\"client_overrides\":[{\"key\":\"GEOFENCE_UPDATE_TIME\",\"value\":\"1000\"},{\"key\":\"GEOFENCE_EXIT_TIME\",\"value\":\"5000\",\"platform\":\"ios\"}]}");
        server.answer("geofences", "{\"geofences\":[{\"id\":7,\"name\":\"Gate\",\"latitude\":52.0,\"longitude\":4.0,\"radius\":200},"
                + "{\"id\":8,\"name\":\"Hall\",\"latitude\":52.1,\"longitude\":4.1,\"radius\":300}]}");
        server.answer("wifinetworks", "{\"wifinetworks\":[{\"id\":3,\"ssid\":\"Cafe\",\"name\":\"Cafe\"}]}");
        server.answer("track", "{}");

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        ProximityServer.Request fences = await(server, "geofences", 1).get(0);
        // The geofence request asks for 50 fences and names the package as appid.
        assertEquals("50", fences.params.get("number"));
        assertEquals("com.sylarix.township", fences.params.get("appid"));
        await("the wifi networks", () -> WifiNetworkList.getInstance(app).findNetwork("Cafe") != null);
        // The single uuid in the application data becomes exactly one BLE scan filter.
        assertEquals(1, BleScanControl.getInstance().buildScanFilters().size());
        assertEquals(1000, SdkConfig.getInstance().getGeofenceUpdateInterval());
        // The send interval is expected to stay at 60000 ms here.
        assertEquals(60000, SdkConfig.getInstance().getSendInterval());
        await("the geofences", () -> FenceList.getInstance(app).findById(8) != null);
        // sendTransition is true here and false once fence 8 is dropped, so it shows whether a
        // fence id is registered with the geofencing API.
        assertTrue(LocationServices.GeofencingApi.sendTransition(app, "8", Geofence.GEOFENCE_TRANSITION_ENTER));

        // the next update, a second later as the server's update time says, drops fence 8
        server.answer("geofences", "{\"geofences\":[{\"id\":7,\"name\":\"Gate\",\"latitude\":52.0,\"longitude\":4.0,\"radius\":200}]}");
        await("fence 8 removed", () -> FenceList.getInstance(app).findById(8) == null);
        assertFalse(LocationServices.GeofencingApi.sendTransition(app, "8", Geofence.GEOFENCE_TRANSITION_ENTER));
        assertTrue(LocationServices.GeofencingApi.sendTransition(app, "7", Geofence.GEOFENCE_TRANSITION_ENTER));
        // Type 6 is the record expected to carry the package as app_name.
        JSONObject appStart = awaitTracked(server, 6, -1);
        assertEquals("com.sylarix.township", appStart.getString("app_name"));
    }

    @Test
    public void failedTrackingRecordsAreQueuedAgain() throws Exception {
        ProximityServer server = Backend.start();
        // The first post answers 500, so the click has to stay queued for the next attempt.
        server.answer("track", 500, "{}");
        new ServerAdapter(app).trackClick(70, 20, 7, "u-1");
        TrackingRunner runner = new TrackingRunner(app);

        // Each call posts the queue once, so one failed attempt and one successful attempt are
        // made.
        runner.postTrackingRecords();
        server.answer("track", "{}");
        runner.postTrackingRecords();

        List<ProximityServer.Request> posts = server.received("track");
        assertEquals(2, posts.size());
        // The retry sends the same payload as the failed post, so the record was queued again
        // unchanged.
        assertEquals(posts.get(0).params.get("payload"), posts.get(1).params.get("payload"));
        // The click record shows up in both posts, 2 in all, and the queue is empty only after the
        // successful one.
        assertEquals(2, Backend.tracked(server, 3).size());
        assertEquals(0, TrackingQueue.getInstance(app).takeRecords(false).length());
    }

    @Test
    public void aDormantServerStopsTheMonitoring() throws Exception {
        ProximityServer server = Backend.start();
        // This first application data has no DORMANT override, so monitoring starts once fence 7
        // arrives.
        server.answer("applications", "{\"status\":\"200\"}");
        server.answer("geofences", "{\"geofences\":[{\"id\":7,\"name\":\"Gate\",\"latitude\":52.0,\"longitude\":4.0,\"radius\":200}]}");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        await("the geofences", () -> FenceList.getInstance(app).findById(7) != null);
        assertTrue(ProximityService.getService().isMonitoring());

        server.answer("applications", "{\"status\":\"200\",\"client_overrides\":[{\"key\":\"DORMANT\",\"value\":\"true\"}]}");
        // run() is called on the test thread, so the dormant state already holds for the asserts
        // that follow, with no await.
        new GetApplicationDataRunner(app).run();

        assertFalse(ProximityService.getService().isMonitoring());
        assertTrue(UpdateScheduler.getInstance(app).isDormant());
        // Dormancy unregisters fence 7 and stops tracking posts: the click queued next is never
        // sent.
        assertFalse(LocationServices.GeofencingApi.sendTransition(app, "7", Geofence.GEOFENCE_TRANSITION_ENTER));
        new ServerAdapter(app).trackClick(70, 20, 7, "u-1");
        new TrackingRunner(app).postTrackingRecords();
        assertEquals(0, server.received("track").size());
    }
}

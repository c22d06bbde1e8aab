package com.rennetec.library;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import proximity.ProximityServer;

/**
 * The tests' side of the proximity library's host: the replacement backend, the settings that point
 * the library at it, the services the library starts, and waiting for the library's threads.
 */
final class Backend {
    private static ServiceController<ProximityService> service;
    private static int startId;

    /**
     * A fresh library state and the server with no answers; the settings are the app's, with these
     * above them (key, value, ...).
     */
    static ProximityServer start(String... settings) throws Exception {
        ProximityServer server = ProximityServer.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FenceList.instance = null;
        BeaconList.instance = null;
        WifiNetworkList.instance = null;
        UpdateScheduler.instance = null;
        TrackingQueue.instance = null;
        MappedEventStore.instance = null;
        // as in a new process: the fused location listener of an earlier test's service has that test's context
        ReflectionHelpers.setStaticField(FusedLocationManager.class, "locationListener", null);
        DelayedEventList.getInstance(app).clear(app);
        HashMap<String, String> config = new HashMap<>();
        for (int i = 0; i < settings.length; i += 2) {
            config.put(settings[i], settings[i + 1]);
        }
        ConfigLoader.saveRuntimeConfig(app, config);
        ProximityManager.getInstance().applyConfiguration(ConfigLoader.loadConfig(app));
        return server;
    }

    static void stop() throws InterruptedException {
        Thread.sleep(200); // the library's threads finish what the test saw them start
        if (service != null && ProximityService.getService() != null) {
            service.destroy();
        }
        service = null;
    }

    /**
     * Runs the services that were started, as the system would: the geofence alerts and the
     * proximity service's commands.
     */
    static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(ReceiveTransitionsIntentService.class.getName())) {
                Robolectric.buildService(ReceiveTransitionsIntentService.class, intent).create().get().onHandleIntent(intent);
            } else if (intent.getComponent().getClassName().equals(ProximityService.class.getName())) {
                if (ProximityService.getService() == null) {
                    service = Robolectric.buildService(ProximityService.class, intent).create();
                }
                ProximityService.getService().onStartCommand(intent, 0, ++startId);
            }
        }
    }

    /**
     * Runs the main looper (a few display frames each time: a shown activity's traversal holds the
     * queue until a frame) and the started services until the condition holds.
     */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            engine.Start.idle();
            runStartedServices();
            Thread.sleep(20);
        }
    }

    static List<ProximityServer.Request> await(ProximityServer server, String route, int count) throws InterruptedException {
        await(count + " " + route + " requests", () -> server.received(route).size() >= count);
        return server.received(route);
    }

    /** The tracking records of that type that the server received. */
    static List<JSONObject> tracked(ProximityServer server, int trackType) throws Exception {
        List<JSONObject> records = new ArrayList<>();
        for (ProximityServer.Request request : server.received("track")) {
            JSONArray payload = new JSONArray(request.params.get("payload"));
            for (int i = 0; i < payload.length(); i++) {
                if (payload.getJSONObject(i).getInt("track_type") == trackType) {
                    records.add(payload.getJSONObject(i));
                }
            }
        }
        return records;
    }

    /** Waits for a tracking record of that type whose trigger is one of the given codes. */
    static JSONObject awaitTracked(ProximityServer server, int trackType, int trigger) throws Exception {
        JSONObject[] found = new JSONObject[1];
        await("track_type " + trackType + " trigger " + trigger, () -> {
            try {
                for (JSONObject record : tracked(server, trackType)) {
                    if (record.optInt("trigger", -1) == trigger) {
                        found[0] = record;
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return found[0];
    }

    /**
     * An event as the server sends it: a notification with that title and an action of that type
     * with its values (name, value, ...).
     */
    static JSONObject event(int id, String title, int actionType, String... values) throws Exception {
        JSONArray actionValues = new JSONArray();
        for (int i = 0; i < values.length; i += 2) {
            actionValues.put(new JSONObject().put("name", values[i]).put("value", values[i + 1]));
        }
        return new JSONObject().put("id", id).put("notification", new JSONObject().put("title", title).put("text", title))
                .put("action", new JSONObject().put("type", actionType).put("values", actionValues));
    }
}

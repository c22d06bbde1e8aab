/*
 * Drives ProximityActivity through the notification path. tap builds an action from name/value
 * pairs, wraps it in event 70 for an enter of fence 7, and posts it through NotificationHelper. It
 * then opens the activity from the last intent saved in the notification's content PendingIntent.
 * Each test starts a local backend with Backend.start, which takes config keys and values in
 * pairs, and stops it afterwards. Results are read from Robolectric shadows: started activities
 * and services, WebView loads, requested permissions, local broadcasts and the tracking queue.
 */
package com.rennetec.library;

import static com.rennetec.library.Backend.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import proximity.ProximityServer;

@RunWith(RobolectricTestRunner.class)
public class ProximityActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() throws Exception {
        Backend.stop();
    }

    /** Posts the notification of an enter of fence 7 whose event has this action, taps it and gives the activity it opens. */
    private ProximityActivity tap(int type, String... values) throws Exception {
        Action action = new Action(type);
        // Values are read two at a time, so tap(3, "number", "555", "subject", "Hi") adds two
        // pairs; an odd count would index past the end of the array.
        for (int i = 0; i < values.length; i += 2) {
            action.addNameValue(values[i], values[i + 1]);
        }
        // Id 70 is also the notification id read back below and the event_id the tracked click
        // must carry.
        Event event = new Event(70);
        event.setNotification(new NotificationContent(new JSONObject().put("title", "Welcome")));
        event.setAction(action);
        NotificationHelper.getInstance(app).sendFenceNotification(1, new Fence(7, "Gate", 52.0, 4.0, 50, 60, 1, false, false), event);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The PendingIntent may save a stack of intents; the activity is built from the last one,
        // the top of that stack.
        Intent[] stack = shadowOf(shadowOf(manager).getNotification(70).contentIntent).getSavedIntents();
        return Robolectric.buildActivity(ProximityActivity.class, stack[stack.length - 1]).setup().get();
    }

    private Intent started() throws InterruptedException {
        Intent[] intent = new Intent[1];
        // await polls until the condition holds; the one-element array lets the lambda hand the
        // intent out, since a captured local must be effectively final.
        await("an activity", () -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        return intent[0];
    }

    @Test
    public void aTappedNotificationRunsItsAction() throws Exception {
        // PROXIMITY_URI "township" is the scheme that later closes the web page, and
        // WEBACTION_BASE_URL is expected as the base URL of the inline HTML page.
        ProximityServer server = Backend.start("PROXIMITY_URI", "township", "WEBACTION_BASE_URL", "https://example.invalid/");
        tap(1, "uri", "https://example.invalid/offer");
        assertEquals("https://example.invalid/offer", started().getDataString());
        tap(2, "number", "555");
        // peek reads the dial action without consuming it, so started() below still returns the
        // same intent to check its tel: URI.
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).peekNextStartedActivity().getAction());
        assertEquals("tel:555", started().getDataString());
        // Type 3 is expected to open an sms: URI with the subject value carried as the sms_body
        // extra.
        tap(3, "number", "555", "subject", "Hi");
        Intent sms = started();
        assertEquals("sms:555", sms.getDataString());
        assertEquals("Hi", sms.getStringExtra("sms_body"));
        tap(5, "to", "a@example.invalid", "subject", "Offer", "message", "Hello");
        Intent email = started();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] { "a@example.invalid" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The store link is expected to carry a referrer of "geofence_" followed by the fence id,
        // 7 here.
        tap(9, "android", "com.example.other");
        assertEquals("market://details?id=com.example.other&referrer=geofence_7", started().getDataString());

        // For type 126 the activity fetches the action from the given url and runs the result:
        // here type 2 with number 777, hence tel:777. The fetch is expected to carry no user part.
        server.answer("/actions/5", "{\"action\":{\"type\":2,\"values\":[{\"name\":\"number\",\"value\":\"777\"}]}}");
        tap(126, "url", server.url() + "actions/5");
        assertEquals("tel:777", started().getDataString());
        assertNull(server.received("/actions/5").get(0).user);

        // Type 0 loads the url in a WebView, the first child of the content view; the activity
        // stays open until a URL with the configured scheme and host "close" is requested.
        ProximityActivity page = tap(0, "url", "https://example.invalid/page");
        ShadowWebView web = shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("https://example.invalid/page", web.getLastLoadedUrl());
        assertFalse(page.isFinishing());
        web.getWebViewClient().shouldOverrideUrlLoading(null, "township://close");
        assertTrue(page.isFinishing());
        // Type 16 renders the def_page HTML against the WEBACTION_BASE_URL base.
        ProximityActivity html = tap(16, "def_page", "<p>Offer</p>");
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) ((ViewGroup) html.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadDataWithBaseURL();
        assertEquals("https://example.invalid/", loaded.baseUrl);
        assertEquals("<p>Offer</p>", loaded.data);

        List<Intent> custom = new ArrayList<>();
        // The receiver is registered before the tap, or the broadcast from type 127 could be sent
        // before anyone listens.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                custom.add(intent);
            }
        }, new IntentFilter("custom-proximity-action"));
        tap(127);
        await("the custom action", () -> custom.size() == 1);
        // All extras arrive as strings, including the fence id and the state.
        assertEquals("fence", custom.get(0).getStringExtra("object_type"));
        assertEquals("7", custom.get(0).getStringExtra("id"));
        assertEquals("1", custom.get(0).getStringExtra("state"));

        List<JSONObject> clicks = new ArrayList<>();
        // Matching click records are collected across polls, so a click found on an earlier poll
        // is kept even if a later poll returns nothing.
        await("a click tracked", () -> {
            JSONArray records = TrackingQueue.getInstance(app).takeRecords(false);
            for (int i = 0; i < records.length(); i++) {
                if (records.optJSONObject(i).optInt("track_type") == 3) {
                    clicks.add(records.optJSONObject(i));
                }
            }
            return !clicks.isEmpty();
        });
        assertEquals(70, clicks.get(0).getInt("event_id"));
        // The click is tied to event 70 and to the geofence-enter trigger, which matches the fence
        // notification that was tapped.
        assertEquals(TriggerType.swGeoFenceEnter.getCode(), clicks.get(0).getInt("trigger"));
    }

    @Test
    public void theLocationPermissionIsAskedForWhenTold() throws Exception {
        Backend.start();
        // Fine location is denied, so the only way the activity gets it is by asking.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent ask = new Intent(app, ProximityActivity.class).setAction("proximity-permission-request")
                .putExtra("proximity-permission-time-since-last-request", "0");

        // With reason user-revoked the activity asks nothing and finishes.
        ProximityActivity revoked = Robolectric.buildActivity(ProximityActivity.class, new Intent(ask).putExtra("proximity-permission-request-reason", "user-revoked")).setup().get();
        assertNull(shadowOf(revoked).getLastRequestedPermission());
        assertTrue(revoked.isFinishing());

        // With reason first-request it asks for fine location under request code 99.
        ProximityActivity first = Robolectric.buildActivity(ProximityActivity.class, new Intent(ask).putExtra("proximity-permission-request-reason", "first-request")).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        assertEquals(99, request.requestCode);
        assertArrayEquals(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, request.requestedPermissions);
        // Granting the result is expected to start ProximityService with the bootstrap command and
        // to finish the activity.
        first.onRequestPermissionsResult(99, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ProximityService.class.getName(), service.getComponent().getClassName());
        assertEquals("bootstrap", service.getStringExtra("command"));
        assertTrue(first.isFinishing());
    }
}

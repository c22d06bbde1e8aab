/*
 * Covers tag resolution through tag_discovery. A scan intent, an NFC NDEF tap and an event mapped
 * by name in the application data each send a tag code to the server, then run the returned tag's
 * event or action. Other tests check that cancelling a scan removes its delayed actions and tracks
 * the cancel, and that TagProcessor reuses a resolved tag until its ttl ends. tag() builds the
 * discovery response, and title() reads a posted notification's title by event id.
 */
package com.rennetec.library;

import static com.rennetec.library.Backend.await;
import static com.rennetec.library.Backend.event;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import proximity.ProximityServer;

@RunWith(RobolectricTestRunner.class)
public class TagJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() throws Exception {
        Backend.stop();
    }

    private static String tag(int id, String more) {
        // more goes inside the tag object after the id, so it must be empty or begin with a comma.
        return "{\"status\":200,\"tag\":{\"id\":" + id + more + "}}";
    }

    private String title(int id) {
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void aScanAnNfcTapAndAMappedEventResolveTheirTag() throws Exception {
        ProximityServer server = Backend.start();
        server.answer("tag_discovery", tag(11, ",\"enter_events\":[" + event(110, "Scanned", 2, "number", "555") + "]"));
        // With as-notification set, the scanned tag's event is expected to post notification 110
        // titled "Scanned".
        Robolectric.buildActivity(ProximityActivity.class, new Intent("application-scan-action").putExtra("code", "T1").putExtra("as-notification", true)).setup();
        await("the scanned tag's notification", () -> "Scanned".equals(title(110)));
        assertEquals("T1", server.received("tag_discovery").get(0).params.get("code"));

        // This tag carries an action of type 1 with a uri, so the tap is expected to open that URL
        // directly.
        server.answer("tag_discovery", tag(12, ",\"action\":1,\"actions\":[{\"action\":1,\"name\":\"uri\",\"value\":\"https://example.invalid/t2\"}]"));
        // The code sent for this tap is expected to be T2, the end of the record's URI.
        Intent tap = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(new byte[] { 1, 2, 3, 4, 5, 6, 7 }, new int[0], new Bundle[0], 0))
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] { new NdefMessage(NdefRecord.createUri("https://proximity.invalid/t/T2")) });
        Robolectric.buildActivity(ProximityActivity.class, tap).setup();
        Intent[] opened = new Intent[1];
        await("the tag's action", () -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("https://example.invalid/t2", opened[0].getDataString());
        assertEquals("T2", server.received("tag_discovery").get(1).params.get("code"));

        // event_map ties the name "checkout" to tag T3; fetchApplications stores it before the
        // mapped-event intent arrives.
        server.answer("applications", "{\"status\":\"200\",\"event_map\":{\"checkout\":[{\"type\":1,\"tag_id\":\"T3\"}]}}");
        new ServerAdapter(app).fetchApplications();
        server.answer("tag_discovery", tag(13, ",\"enter_events\":[" + event(130, "Thanks", 2, "number", "555") + "]"));
        // eventId "checkout" is expected to resolve through the map to code T3.
        Robolectric.buildActivity(ProximityActivity.class, new Intent("application-mapped-event-action").putExtra("eventId", "checkout")).setup();
        await("the mapped tag's notification", () -> "Thanks".equals(title(130)));
        assertEquals("T3", server.received("tag_discovery").get(2).params.get("code"));
    }

    @Test
    public void cancellingATagRemovesItsDelayedActions() throws Exception {
        ProximityServer server = Backend.start();
        // The 5-minute delay puts the action in DelayedEventList instead of running it at once.
        JSONObject later = event(140, "Later", 2, "number", "555").put("delay", new JSONObject().put("minutes", 5));
        server.answer("tag_discovery", tag(14, ",\"enter_events\":[" + later + "]"));
        Robolectric.buildActivity(ProximityActivity.class, new Intent("application-scan-action").putExtra("code", "T4").putExtra("as-notification", true)).setup();
        await("the delayed action", () -> DelayedEventList.getInstance(app).size() == 1);

        // Cancelling with the same code T4 is expected to empty the delayed list right away, with
        // no await.
        Robolectric.buildActivity(ProximityActivity.class, new Intent("application-cancel-scan-action").putExtra("code", "T4")).setup();

        assertEquals(0, DelayedEventList.getInstance(app).size());
        JSONArray records = TrackingQueue.getInstance(app).takeRecords(false);
        // The tap and its cancel are tracked as two records that share one uuid, which ties the
        // cancel to its tap.
        assertEquals(2, records.length());
        assertEquals(TriggerType.swNfcTap.getCode(), records.getJSONObject(0).getInt("trigger"));
        assertEquals(TriggerType.swNfcTapCancel.getCode(), records.getJSONObject(1).getInt("trigger"));
        assertEquals(records.getJSONObject(0).getString("uuid"), records.getJSONObject(1).getString("uuid"));
    }

    @Test
    public void aCachedTagIsResolvedAgainAfterItsTtl() throws Exception {
        ProximityServer server = Backend.start();
        TagProcessor tags = new TagProcessor(app, new ServerAdapter(app));
        server.answer("tag_discovery", tag(15, ""));
        tags.resolveTag("T5");
        // The second call for T5 is answered from the cache, so the server sees only one request.
        tags.resolveTag("T5");
        assertEquals(1, server.received("tag_discovery").size());

        // A ttl of "0" minutes lets T6 expire after the 5 ms sleep, so it is fetched again.
        server.answer("tag_discovery", tag(16, ",\"ttl_minutes\":\"0\""));
        tags.resolveTag("T6");
        Thread.sleep(5);
        assertEquals(16, tags.resolveTag("T6").id);
        // Three requests in all: T5 once and T6 twice, the second of which returns id 16.
        assertEquals(3, server.received("tag_discovery").size());
    }
}

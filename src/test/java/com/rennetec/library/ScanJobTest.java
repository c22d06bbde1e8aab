/*
 * Feeds a simulated BLE scan and a wifi scan result to the library after a boot broadcast, then
 * checks discovery and entry. Only the iBeacon whose UUID the application data lists is sent to
 * beacon_discovery. The wifi network known from wifinetworks is sent to wifinetwork_discovery. For
 * each discovered item, its enter event posts a notification, looked up by event id through
 * title(), and a tracked enter record with that item's id.
 */
package com.rennetec.library;

import static com.rennetec.library.Backend.await;
import static com.rennetec.library.Backend.awaitTracked;
import static com.rennetec.library.Backend.event;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import proximity.ProximityServer;

@RunWith(RobolectricTestRunner.class)
public class ScanJobTest {
    /**
     * The one UUID the application data returns; the other scanned beacon's UUID is not listed.
     */
    private static final String KNOWN = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() throws Exception {
        Backend.stop();
    }

    /** An iBeacon advertisement of that UUID, major and minor, as the BLE scanner reports it. */
    private static ScanResult iBeacon(String uuid, int major, int minor) {
        UUID id = UUID.fromString(uuid);
        // The 9 fixed bytes, 16 UUID bytes, two 2-byte fields and one last byte fill exactly the
        // 30 allocated bytes, so array() carries nothing extra.
        ByteBuffer ad = ByteBuffer.allocate(30).put(new byte[] { 2, 1, 6, 26, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15 })
                .putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits())
                .putShort((short) major).putShort((short) minor).put((byte) -59);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(ad.array()), -70, 0);
    }

    private String title(int id) {
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        // Null until a notification with that id is posted, so the awaits keep polling.
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void aScannedBeaconAndWifiNetworkAreDiscoveredAndEntered() throws Exception {
        ProximityServer server = Backend.start("TRACKING_UPDATE_SECONDS", "0");
        server.answer("applications", "{\"status\":\"200\",\"uuids\":[{\"uuid\":\"" + KNOWN + "\"}]}");
        server.answer("wifinetworks", "{\"wifinetworks\":[{\"id\":3,\"ssid\":\"Cafe\",\"name\":\"Cafe\"}]}");
        // The event id 210 becomes the notification id and "Beacon" its title; the latitude in the
        // discovery response is checked later as a stored property.
        server.answer("beacon_discovery", "{\"status\":200,\"beacon\":{\"id\":21,\"name\":\"Door\",\"latitude\":52.37,\"enter_events\":[" + event(210, "Beacon", 1, "uri", "https://example.invalid/b") + "]}}");
        server.answer("wifinetwork_discovery", "{\"status\":200,\"wifi\":{\"id\":3,\"enter_events\":[" + event(310, "Wifi", 1, "uri", "https://example.invalid/w") + "]}}");
        server.answer("track", "{}");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The scanner shadow only reports results while the adapter is enabled; the unlisted
        // beacon is added first.
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(iBeacon("0e2a1f3b-1111-2222-3333-444444444444", 1, 2));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(iBeacon(KNOWN, 1, 2));
        android.net.wifi.ScanResult cafe = new android.net.wifi.ScanResult();
        cafe.SSID = "Cafe";
        cafe.BSSID = "02:00:00:00:00:01";
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(cafe));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        await("the beacon's notification", () -> "Beacon".equals(title(210)));
        ProximityServer.Request beacon = server.received("beacon_discovery").get(0);
        assertEquals(KNOWN, beacon.params.get("uuid"));
        assertEquals("1", beacon.params.get("major"));
        assertEquals("2", beacon.params.get("minor"));
        // Exactly one discovery request, for KNOWN, so the unlisted beacon produced none.
        assertEquals(1, server.received("beacon_discovery").size());
        for (NameValuePair property : BeaconList.getInstance(app).findById(21).getBeaconProperties()) {
            // The latitude from the discovery response is kept as the string "52.37".
            if (property.getName().equals("latitude")) assertEquals("52.37", property.getValue());
        }
        // The beacon entry is tracked as type 5 with the BLE enter trigger and item 21.
        assertEquals(21, awaitTracked(server, 5, TriggerType.swBleEnter.getCode()).getInt("item_id"));
        await("the wifi network's notification", () -> "Wifi".equals(title(310)));
        assertEquals("3", server.received("wifinetwork_discovery").get(0).params.get("id"));
        // The wifi entry is tracked the same way, with the wifi enter trigger and item 3.
        assertEquals(3, awaitTracked(server, 5, TriggerType.swWifiEnter.getCode()).getInt("item_id"));
    }
}

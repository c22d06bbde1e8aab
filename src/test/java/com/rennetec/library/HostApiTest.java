/*
 * Checks the host-facing state helpers under Robolectric: stored attributes, tracking attributes
 * copied into queued records, the install id, and the static BLE scan switches. Before each test
 * the singletons and the cached install id are cleared, so the next getInstance or getInstallId
 * has to rebuild from what the application stored. Calling that reset in the middle of a test
 * imitates a process restart.
 */
package com.rennetec.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostApiTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // Nulling these static fields makes each getInstance rebuild from storage, so a value
        // cannot pass only because it was still held in memory.
        Attribute.instance = null;
        TrackingAttribute.instance = null;
        TrackingQueue.instance = null;
        InstallId.cachedUuid = null;
    }

    @Test
    public void attributesAreKeptAndTrackingAttributesTravelWithEveryRecord() throws Exception {
        Attribute.getInstance(app).setAttributeValue("tier", "gold");
        TrackingAttribute.getInstance(app).setAttributeValue("campaign", "spring");
        // The in-memory copies are dropped here, so the asserts below can pass only if both
        // attributes were persisted.
        freshProcess();

        assertEquals("gold", Attribute.getInstance(app).getAttributeValue("tier"));
        new ServerAdapter(app).trackClick(7, 20, 3, "u-1");
        // The queue singleton was just reset, so the click tracked above is expected as the first
        // record, with the tracking attribute under extra_data.
        JSONObject record = TrackingQueue.getInstance(app).takeRecords(false).getJSONObject(0);
        assertEquals(3, record.getInt("track_type"));
        assertEquals("spring", record.getJSONObject("extra_data").getString("campaign"));
        assertEquals(InstallId.getInstallId(app), record.getString("device_id"));
    }

    @Test
    public void installIdIsMadeOnceAndKept() {
        String id = InstallId.getInstallId(app);
        UUID.fromString(id);
        // Only the memory cache is cleared, so an equal id shows the first one was stored rather
        // than generated again.
        InstallId.cachedUuid = null;
        assertEquals(id, InstallId.getInstallId(app));
    }

    @Test
    public void bleSwitchTurnsTheUuidFilteringOff() {
        BleScanControl.setSuspended(false);
        BleScanControl.setEnabled(true);
        BleScanControl control = new BleScanControl(app, null, null);
        control.setUuidList(new ArrayList<>(Arrays.asList("f7826da6-4fa2-4e98-8024-bc5b71e0893e")));
        Beacon other = new Beacon("0e2a1f3b-1111-2222-3333-444444444444", 1, 2, "b", -59);
        assertEquals(1, control.buildScanFilters().size());
        assertFalse(control.isUuidAllowed(other));

        // With the switch off, the test expects no filter list at all (null, not empty) and lets
        // the unlisted UUID through.
        BleScanControl.setEnabled(false);
        assertNull(control.buildScanFilters());
        assertTrue(control.isUuidAllowed(other));

        BleScanControl.setEnabled(true);
        BleScanControl.setSuspended(true);
        assertFalse(BleScanControl.isScanAllowed());
        // These switches are static, so suspended is put back to false or it would carry into
        // later tests.
        BleScanControl.setSuspended(false);
    }
}

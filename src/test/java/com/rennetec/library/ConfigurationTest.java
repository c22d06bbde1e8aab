/*
 * Checks how the proximity library takes its settings. A boot broadcast applies the app's
 * configuration, using the server from the proximity.server system property, and starts the
 * service with a bootstrap command. A configuration intent to ProximityActivity lays values above
 * the app's until a clearValues intent removes them. The manager recognises dormancy keys in
 * server overrides.
 */
package com.rennetec.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * This is set before any test runs, so the configuration loaded at boot points at the local
     * address.
     */
    @BeforeClass
    public static void localServer() {
        System.setProperty("proximity.server", "https://localhost:8443/");
    }

    /**
     * The configuration intent test lowers the send interval and turns scanning off on shared
     * state, so the defaults are put back to keep that from reaching other tests.
     */
    @After
    public void restore() {
        SdkConfig.getInstance().setSendInterval(60000L);
        BleScanControl.setEnabled(true);
    }

    @Test
    public void bootAppliesTheAppConfigurationAndStartsTheService() {
        new ProximityServiceManager().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals("https://localhost:8443/", SdkConfig.baseUrl);
        // The hostname is the host part of that base URL.
        assertEquals("localhost", SdkConfig.hostname);
        assertEquals("com.sylarix.township", SdkConfig.appKey);
        assertEquals(SdkConfig.appKey, SdkConfig.appId);
        assertEquals(SdkConfig.appKey, SdkConfig.applicationId);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ProximityService.class.getName(), started.getComponent().getClassName());
        assertEquals("bootstrap", started.getStringExtra("command"));
        // Robolectric only records the start, so the test builds the service and runs the command
        // itself. Calling onDestroy afterwards leaves no running service for the next test.
        Robolectric.buildService(ProximityService.class, started).create().startCommand(0, 1);
        assertTrue(ProximityService.running);
        ProximityService.getService().onDestroy();
    }

    @Test
    public void configurationIntentIsAppliedAboveTheAppConfigurationUntilCleared() {
        Intent intent = new Intent("proximity-service-configuration");
        // Values come as one flat array of key, value pairs. GEOFENCE_EXIT_TIME shows up as the
        // send interval, and ENABLE_BEACON_SCAN_FILTERING false shows up as scanning not allowed.
        intent.putExtra("configValues", new String[] { "GEOFENCE_EXIT_TIME", "5000", "ENABLE_BEACON_SCAN_FILTERING", "false", "APPLICATION_ID", "runtime-app" });
        Robolectric.buildActivity(ProximityActivity.class, intent).setup();

        assertEquals(5000, SdkConfig.getInstance().getSendInterval());
        assertFalse(BleScanControl.isScanAllowed());
        assertEquals("runtime-app", SdkConfig.appKey);

        // clearValues drops the runtime values, so a later load has no GEOFENCE_EXIT_TIME and gets
        // the app's own APPLICATION_ID again.
        Robolectric.buildActivity(ProximityActivity.class, new Intent("proximity-service-configuration").putExtra("clearValues", true)).setup();
        HashMap<String, String> config = ConfigLoader.loadConfig(app);
        assertNull(config.get("GEOFENCE_EXIT_TIME"));
        assertEquals("com.sylarix.township", config.get("APPLICATION_ID"));
    }

    @Test
    public void serverOverridesNamedLikeTheSettingsAreDormancyKeys() {
        HashMap<String, String> override = new HashMap<>();
        ArrayList<HashMap<String, String>> overrides = new ArrayList<>();
        overrides.add(override);
        ProximityManager manager = ProximityManager.getInstance();

        // One map is reused and each key is checked in turn: both dormancy settings match, and an
        // unrelated key does not.
        override.put("key", "DORMANT");
        assertTrue(manager.containsDormancyKey(overrides));
        override.put("key", "DORMANCY_PERIOD_RETRY_MINUTES");
        assertTrue(manager.containsDormancyKey(overrides));
        override.put("key", "API_KEY");
        assertFalse(manager.containsDormancyKey(overrides));
    }
}

/*
 * Checks the device, app and thread helpers the engine calls through Sylarix, in one launched
 * game. Screen size and density come from the landscape xhdpi configuration, and the time zone and
 * locale are set before launch. Memory and network answers follow values set on the system
 * services mid-test. Answers and engine calls that arrive later are polled with waitFor. The
 * render fps limit, calls queued for the GL and main threads, and a process kill that holds off
 * while a save is flagged are checked at the end.
 */
package com.sylarix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;

import engine.Engine;
import engine.FramePump;
import engine.ShadowSylarix;
import engine.Start;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class SylarixUtilitiesTest {
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 100 tries, about 2 s. The final assertion prints the engine
        // call log when the condition never holds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(20);
        assertTrue(Engine.calls().toString(), condition.getAsBoolean());
    }

    @Test
    public void theEngineGetsDeviceAndAppFactsAndItsThreadAndRenderCallsRun() throws Exception {
        // GMT+03:00 gives 3 * 3600 = 10800 s for getTimeZone and shifts the epoch-based date below
        // by three hours.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
        Locale.setDefault(Locale.US);
        PackageInfo sister = new PackageInfo();
        sister.packageName = "com.sylarix.gardenscapes";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(sister);
        SylarixActivity game = (SylarixActivity) Start.follow(Start.launch(Intent.CATEGORY_LAUNCHER));
        FramePump.pump(game, 1);

        // 640 × 360 dp at xhdpi's factor of 2 gives 1280 × 720 pixels and 320 dpi.
        assertEquals(1280, Sylarix.getDeviceScreenWidth());
        assertEquals(720, Sylarix.getDeviceScreenHeight());
        assertEquals(320, Sylarix.getDeviceScreenDPI());
        assertEquals(3 * 3600, Sylarix.getTimeZone());
        assertEquals(new JSONArray(Build.SUPPORTED_ABIS).toString(), Sylarix.getDeviceAbiList());
        // The GPU string ends with the two sizes in the order 720x1280, the reverse of the width
        // and height above.
        assertTrue(Sylarix.getGpuInfo(), Sylarix.getGpuInfo().startsWith("vendor=host") && Sylarix.getGpuInfo().endsWith(" 720x1280"));
        assertTrue(Sylarix.GetAvailableSpace(Sylarix.getExternalFilesDir()) > 0);
        // 86400 s is one day past the epoch, which reads 1/2/70 3:00 AM in GMT+3. The regex allows
        // an optional comma and any non-word character before AM.
        assertTrue(Sylarix.getLocalizedDateTime(86400).matches("1/2/70,? 3:00\\WAM"));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1 << 20;
        memory.totalMem = 1 << 22;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // The three numbers are availMem 1 << 20 = 1048576 and totalMem 1 << 22 = 4194304, then a
        // third value the check leaves open.
        assertTrue(Sylarix.getMemInfo(), Sylarix.getMemInfo().contains("Minfo: 1048576/4194304/"));
        assertEquals("No", Sylarix.getInternetConnectionType());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                        NetworkInfo.State.CONNECTED));
        assertEquals("Mobile", Sylarix.getInternetConnectionType());
        // haveInstalledApp is polled, so an answer that only becomes true after launch work
        // finishes still passes; the package never installed must be false.
        waitFor(() -> Sylarix.haveInstalledApp("com.sylarix.gardenscapes"));
        assertFalse(Sylarix.haveInstalledApp("com.sylarix.homescapes"));
        // Upper-case GARDEN still matches com.sylarix.gardenscapes, and the one match is returned
        // as a bare package name.
        assertEquals("com.sylarix.gardenscapes", Sylarix.findMatchedPackages("GARDEN", false, true));

        // limitRenderFps returns the limit it replaces, 0 the first time and then 30. A nonzero
        // limit turns on rendering on request, and 0 turns it off again.
        assertEquals(0, Sylarix.limitRenderFps(30));
        assertTrue(Sylarix.isRenderOnRequest());
        assertEquals(30, Sylarix.limitRenderFps(0));
        assertFalse(Sylarix.isRenderOnRequest());
        Sylarix.executeInGlThread(4242L);
        Sylarix.mainThreadQueueExecute();
        // Both calls reach the engine asynchronously, so they are awaited rather than read at
        // once.
        waitFor(() -> Engine.calls().containsAll(List.of("nativeExecuteInGlThread(4242)", "nativeMainThreadQueueExecute()")));

        // While ShadowSylarix.saving is true, killGameProcess holds off. 700 ms without a kill
        // shows that it waits, and clearing the flag lets the kill go through.
        ShadowSylarix.saving = true;
        Sylarix.killGameProcess();
        Thread.sleep(700);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        ShadowSylarix.saving = false;
        waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
    }
}

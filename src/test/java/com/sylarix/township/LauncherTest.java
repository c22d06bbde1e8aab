/*
 * Launches the app from its launcher entry. It checks that the game activity starts with its
 * splash and that lifecycle steps reach the engine as native calls, and that removed external
 * storage stops the launch with a dialog.
 */
package com.sylarix.township;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.sylarix.lib.SplashView;
import com.sylarix.lib.SylarixActivity;

import engine.Engine;
import engine.FramePump;
import engine.Start;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void iconStartsTheGameScreenWithItsSplashAndEveryLifecycleStepReachesTheEngine() throws Exception {
        SylarixActivity game = (SylarixActivity) Start.follow(Start.launch(Intent.CATEGORY_LAUNCHER));
        // Three frames give startup time to make its GL-thread and lifecycle calls.
        FramePump.pump(game, 3);

        assertTrue(game instanceof GPlayActivity);
        assertTrue(SplashView.isVisible());
        List<String> calls = Engine.calls();
        assertTrue(calls.toString(), calls.containsAll(List.of("nativeBuildDate()", "nativeSetGlThread()",
                "nativeOnStart()", "nativeOnCreate()", "nativeOnResume()")));
    }

    @Test
    public void launcherClosesWithItsDialogWhenStorageIsNotMounted() throws Exception {
        // Storage state is set before the launch because the check runs as the launcher starts.
        // The launcher then shows en_CheckStorage and starts nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Activity launcher = Start.launch(Intent.CATEGORY_LAUNCHER);

        assertEquals(launcher.getString(R.string.en_CheckStorage),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}

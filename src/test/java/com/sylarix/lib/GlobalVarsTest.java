/*
 * Checks that GlobalVars writes to the default SharedPreferences are readable through its getters
 * at once but reach the stored preferences only in one later deferred batch. The batch holds new
 * values, a removal and an existing key whose type changes.
 */
package com.sylarix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalVarsTest {
    @Test
    public void engineWritesAreReadBackAtOnceAndStoredInOneDeferredBatch() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit stores synchronously, so "gone" and the boolean "flag" exist before GlobalVars
        // removes the one and rewrites the other as an int.
        prefs.edit().putString("gone", "x").putBoolean("flag", true).commit();
        GlobalVars.setAlternativeExternalContext(RuntimeEnvironment.getApplication());

        GlobalVars.setInt("level", 7);
        GlobalVars.setString("city", "Oak");
        GlobalVars.remove("gone");
        GlobalVars.setInt("flag", 3);

        assertEquals(7, GlobalVars.getInt("level", 0));
        assertFalse(GlobalVars.nameIsDefined("gone"));
        // The stored value is still true, but the pending int 3 wins, so the boolean getter gives
        // its default false.
        assertFalse("a pending value of another type gives the default", GlobalVars.getBool("flag", false));
        assertFalse("nothing is stored before the deferred sync", prefs.contains("level"));

        // Waits up to 50 rounds of 100 ms, about 5 seconds, for the deferred write to appear.
        for (int i = 0; i < 50 && !prefs.contains("level"); i++) Thread.sleep(100);
        assertEquals(7, prefs.getInt("level", 0));
        assertEquals("Oak", prefs.getString("city", null));
        assertFalse(prefs.contains("gone"));
        assertEquals(3, prefs.getInt("flag", 0));
    }
}

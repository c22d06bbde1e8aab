/*
 * Starts the game through its launcher and checks the Play Games paths from the engine's requests
 * to the Games classes. Games.Players.current decides who signs in. Games.Achievements.steps and
 * Games.Leaderboards.scores record what was sent. Engine.calls lists the native calls the Java
 * side made. The GooglePlusAutoSignInAttempts preference is set before each start and decides
 * whether a sign-in screen opens at launch. Helpers idle the main looper and pump frames before
 * reading, and the player and steps are reset after each test.
 */
package com.sylarix.township;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.sylarix.lib.Sylarix;
import com.sylarix.lib.SylarixActivity;
import com.sylarix.lib.SylarixGameCenter;

import engine.Engine;
import engine.FramePump;
import engine.Start;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;

/** The engine's Play Games jobs: engine → SylarixGameCenter → GameCenter / Achievements → Play Games stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {
    /**
     * The game activity reached from the launcher. The screen and restart helpers act on it.
     */
    private SylarixActivity game;

    /** Starts the game with the given auto sign-in attempts left (null: never set). */
    private void start(Integer attempts) throws Exception {
        // null removes the key so the game's default applies. The declined-sign-in test shows that
        // default allows one attempt.
        if (attempts == null) Sylarix.getPreferences().edit().remove("GooglePlusAutoSignInAttempts").apply();
        else Sylarix.getPreferences().edit().putInt("GooglePlusAutoSignInAttempts", attempts).apply();
        game = (SylarixActivity) Start.follow(Start.launch(Intent.CATEGORY_LAUNCHER));
        // Two frames let startup work reach the engine before a test's first look.
        FramePump.pump(game, 2);
    }

    private List<String> engine() {
        Start.idle();
        FramePump.pump(game, 2);
        return Engine.calls();
    }

    /**
     * Counts are taken over everything Engine.calls returns. Later assertions in a test are
     * therefore running totals: 1 at start, then 3 after a sign-in and a sign-out.
     */
    private long count(String call) {
        return engine().stream().filter(call::equals).count();
    }

    /** The screen the game started for a result since the last look, if any (plain starts are skipped). */
    private ShadowActivity.IntentForResult screen() {
        Start.idle();
        ShadowActivity.IntentForResult next;
        // Plain startActivity calls appear in this queue with a negative request code and are
        // skipped. The loop stops at the first non-negative code, or at null once the queue is
        // empty.
        do next = shadowOf(game).getNextStartedActivityForResult(); while (next != null && next.requestCode < 0);
        return next;
    }

    /**
     * Stops and restarts the same activity without recreating it, as when the app goes to the
     * background and comes back. The start step runs the auto sign-in logic again.
     */
    private void restart() {
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnStop(game);
        instrumentation.callActivityOnStart(game);
    }

    @After
    public void reset() {
        // Static state is cleared so the next test begins with no player and no recorded steps.
        Games.Players.current = null;
        Games.Achievements.steps.clear();
    }

    @Test
    public void autoSignInAtStartTellsTheEngineAndGivesThePlayer() throws Exception {
        // Setting the player before start lets the automatic sign-in at launch succeed as "g1".
        Games.Players.current = new Player("g1", "Ann");
        start(null);
        List<String> calls = engine();
        assertTrue(calls.toString(), calls.containsAll(List.of("nativeTurnGCAuthState()", "nativeSyncLeaderboards()",
                "nativeSyncAchievements()")));
        // "nativeOnGoogleGamesAuthCode(" plus ")" is 29 characters. A length over 30 means the
        // code argument has at least two characters.
        assertTrue(calls.stream().anyMatch(c -> c.startsWith("nativeOnGoogleGamesAuthCode(") && c.length() > 30));
        assertTrue(SylarixGameCenter.isAuthenticated());
        assertEquals("g1", SylarixGameCenter.getPlayerId());
        assertEquals("Ann", SylarixGameCenter.getPlayerName());
    }

    @Test
    public void signInAskedByTheEngineShowsTheSignInScreenAndSignOutStaysOut() throws Exception {
        start(0);   // no auto attempts left: no screen at start
        assertNull(screen());
        // The auth state is reported once at start even when nobody signs in.
        assertEquals(1, count("nativeTurnGCAuthState()"));

        SylarixGameCenter.showAuth();
        ShadowActivity.IntentForResult signIn = screen();
        assertEquals(9001, signIn.requestCode);
        // The player is set before the result arrives, so the OK result finds "g2" signed in.
        Games.Players.current = new Player("g2", "Bo");
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        assertEquals(1, count("nativeSyncLeaderboards()"));
        assertEquals("g2", SylarixGameCenter.getPlayerId());

        SylarixGameCenter.signOutGC();
        assertEquals(3, count("nativeTurnGCAuthState()"));
        // After a sign-out, a stop and start does not sign back in, and the player name reads as
        // empty.
        restart();
        Start.idle();
        assertFalse(SylarixGameCenter.isAuthenticated());
        assertEquals("", SylarixGameCenter.getPlayerName());
    }

    @Test
    public void declinedAutoSignInUsesUpTheAttempts() throws Exception {
        start(null);   // one attempt by default
        ShadowActivity.IntentForResult signIn = screen();
        assertEquals(9001, signIn.requestCode);
        // Cancelling uses up the single default attempt. The counter is stored as 0; reading -1
        // would mean the key is missing.
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, Sylarix.getPreferences().getInt("GooglePlusAutoSignInAttempts", -1));
        assertEquals(1, count("nativeTurnGCAuthState()"));

        // With 0 attempts left the restart opens no screen but still reports the auth state,
        // giving 2.
        restart();
        assertNull(screen());
        assertEquals(2, count("nativeTurnGCAuthState()"));
    }

    @Test
    public void achievementsShowAndProgressIsSentOnlyAsStepsUp() throws Exception {
        // the key is resolved to the Play Games id through the string resources: gpgs_app_id holds "0"
        Games.Achievements.steps.put("0", 40);
        Games.Players.current = new Player("g1", "Ann");
        start(null);
        assertEquals(1, count("nativeSyncAchievements()"));

        SylarixGameCenter.showAchievements();
        ShadowActivity.IntentForResult shown = screen();
        assertEquals(9004, shown.requestCode);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shown.intent.getAction());

        // Progress maps to steps out of 100. 0.5 raises 40 to 50, and 0.25 (25) is below 50 so it
        // is not sent. The unknown key resolves to no id and adds nothing, leaving a single value,
        // 50.
        SylarixGameCenter.setAchievementProgress("gpgs_app_id", 0.5f);
        SylarixGameCenter.setAchievementProgress("gpgs_app_id", 0.25f);
        SylarixGameCenter.setAchievementProgress("no_such_key", 1f);
        assertEquals(List.of(50), List.copyOf(Games.Achievements.steps.values()));
        SylarixGameCenter.setAchievementProgress("gpgs_app_id", 0.75f);
        assertEquals(75, (int) Games.Achievements.steps.get("0"));
    }

    @Test
    public void leaderboardsShowAndTakeTheScore() throws Exception {
        Games.Players.current = new Player("g1", "Ann");
        start(null);
        // A named leaderboard opens with request code 9005 and the id in LEADERBOARD_ID. An empty
        // id opens the full list with VIEW_LEADERBOARDS instead.
        SylarixGameCenter.showLeaderboard("lb1");
        ShadowActivity.IntentForResult shown = screen();
        assertEquals(9005, shown.requestCode);
        assertEquals("lb1", shown.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        SylarixGameCenter.showLeaderboard("");
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", screen().intent.getAction());

        // The score is recorded for "lb1" as a long.
        SylarixGameCenter.setLeaderboardScore("lb1", 120);
        assertEquals(120L, (long) Games.Leaderboards.scores.get("lb1"));
    }
}

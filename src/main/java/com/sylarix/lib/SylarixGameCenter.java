/*
 * Static facade for game-center services: init stores one IGameCenter implementation, and every
 * static method forwards to it. Before init, or after init with null, actions do nothing and
 * queries return false or an empty string, so callers need no null checks. The native methods at
 * the end are entry points into engine code for an auth code, the auth state, and syncing
 * achievements and leaderboards.
 */
package com.sylarix.lib;

public class SylarixGameCenter {
    public interface IGameCenter {

        String getPlayerId();

        String getPlayerName();

        boolean isAuthenticated();

        boolean isInitialized();

        boolean isSupported();

        void setAchievementProgress(String achId, float prc);

        void setLeaderboardScore(String leaderboardId, int score);

        void setTokenExpireTime(long tokenExpireTime);

        void showAchievements();

        void showAuth();

        void showLeaderboard(String leaderboardId);

        void signOutGC();
    }

    /**
     * A single static slot for the whole process; each call to init replaces the previous
     * implementation.
     */
    private static IGameCenter impl;

    public static void init(IGameCenter gcImpl) {
        impl = gcImpl;
    }

    public static void showAchievements() {
        if (impl != null) {
            impl.showAchievements();
        }
    }

    public static void setAchievementProgress(String achievementId, float prc) {
        if (impl != null) {
            impl.setAchievementProgress(achievementId, prc);
        }
    }

    public static void showAuth() {
        if (impl != null) {
            impl.showAuth();
        }
    }

    public static void signOutGC() {
        if (impl != null) {
            impl.signOutGC();
        }
    }

    public static boolean isSupported() {
        if (impl != null) {
            return impl.isSupported();
        }

        return false;
    }

    public static boolean isInitialized() {
        if (impl != null) {
            return impl.isInitialized();
        }

        return false;
    }

    public static boolean isAuthenticated() {
        if (impl != null) {
            return impl.isAuthenticated();
        }

        return false;
    }

    public static String getPlayerName() {
        if (impl != null) {
            return impl.getPlayerName();
        }

        // Returns an empty string rather than null when there is no implementation; getPlayerId
        // does the same.
        return "";
    }

    public static String getPlayerId() {
        if (impl != null) {
            return impl.getPlayerId();
        }

        return "";
    }

    public static void showLeaderboard(String leaderboardId) {
        if (impl != null) {
            impl.showLeaderboard(leaderboardId);
        }
    }

    public static void setLeaderboardScore(String leaderboardId, int score) {
        if (impl != null) {
            impl.setLeaderboardScore(leaderboardId, score);
        }
    }

    /**
     * Passes the value through unchanged; its unit is whatever the implementation expects.
     */
    public static void setTokenExpireTime(long timestamp) {
        if (impl != null) {
            impl.setTokenExpireTime(timestamp);
        }
    }

    // callbacks to engine

    native static public void nativeOnGoogleGamesAuthCode(String code);

    /**
     * Declared native: the body comes from a loaded native library, and Java code calls it to
     * notify the engine.
     */
    native static public void nativeTurnGCAuthState();

    native static public void nativeSyncAchievements();

    native static public void nativeSyncLeaderboards();
}

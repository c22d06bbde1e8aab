// Stand-in for Play Services' Leaderboards API (Google Play Games services). No games server here: the
// player's best score per leaderboard id is kept in `scores`.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Leaderboards {
    public final Map<String, Long> scores = new ConcurrentHashMap<>();

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        scores.merge(leaderboardId, score, Math::max);
    }
}

// Stand-in for Play Services' Achievements API (Google Play Games services), with the ProGuard-suffixed
// load$4b6585cf. No games server here: the player's steps per achievement id are kept in `steps`, which
// the caller (a test) may fill.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Achievements {
    public interface LoadAchievementsResult extends Result {
        AchievementBuffer getAchievements();
    }

    public final Map<String, Integer> steps = new ConcurrentHashMap<>();

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    public void increment(GoogleApiClient client, String id, int numSteps) {
        steps.merge(id, numSteps, Integer::sum);
    }

    public PendingResult<LoadAchievementsResult> load$4b6585cf(GoogleApiClient client) {
        final List<Achievement> list = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : steps.entrySet()) {
            list.add(new Achievement(entry.getKey(), entry.getValue()));
        }
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
            @Override
            public Status getStatus() {
                return new Status(0);
            }

            @Override
            public AchievementBuffer getAchievements() {
                return new AchievementBuffer(list);
            }
        });
    }
}

// Stand-in for Play Services' Achievement (Google Play Games services): an achievement id and the
// player's current steps.
package com.google.android.gms.games.achievement;

public final class Achievement {
    private final String achievementId;
    private final int currentSteps;

    public Achievement(String achievementId, int currentSteps) {
        this.achievementId = achievementId;
        this.currentSteps = currentSteps;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }
}

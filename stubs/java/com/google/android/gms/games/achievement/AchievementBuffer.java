// Stand-in for Play Services' AchievementBuffer (Google Play Games services).
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class AchievementBuffer implements Iterable<Achievement> {
    private final List<Achievement> achievements;

    public AchievementBuffer(Collection<Achievement> achievements) {
        this.achievements = new ArrayList<>(achievements);
    }

    @Override
    public Iterator<Achievement> iterator() {
        return achievements.iterator();
    }

    /**
     * Release only empties this copied list; the real buffer closes its data holder.
     */
    public void release() {
        achievements.clear();
    }
}

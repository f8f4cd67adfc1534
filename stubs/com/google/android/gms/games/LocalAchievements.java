// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

/**
 * Records what the account did to each achievement id: incremental once it was incremented or had
 * its steps set, unlocked once unlocked, else revealed. Unlock, increment and setSteps throw while
 * signed out.
 */
final class LocalAchievements implements Achievements {
    @Override
    public void unlock(GoogleApiClient client, String id) {
        LocalGames.requireSignedIn(client);
        Achievement old = LocalGames.achievements.get(id);
        int type = old == null ? Achievement.TYPE_STANDARD : old.getType();
        LocalGames.achievements.put(id, new Achievement(id, type, steps(old), Achievement.STATE_UNLOCKED));
    }

    @Override
    public void increment(GoogleApiClient client, String id, int numSteps) {
        LocalGames.requireSignedIn(client);
        // Google's service unlocks an incremental achievement once its steps reach the total. This
        // stub has no total and keeps the old state.
        setIncremental(id, steps(LocalGames.achievements.get(id)) + numSteps);
    }

    @Override
    public void setSteps(GoogleApiClient client, String id, int numSteps) {
        LocalGames.requireSignedIn(client);
        setIncremental(id, Math.max(steps(LocalGames.achievements.get(id)), numSteps));
    }

    @Override
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        return LocalGames.answer(client, () -> new LocalResult(new AchievementBuffer(LocalGames.achievements.values())));
    }

    @Override
    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }

    private static void setIncremental(String id, int steps) {
        Achievement old = LocalGames.achievements.get(id);
        int state = old == null ? Achievement.STATE_REVEALED : old.getState();
        LocalGames.achievements.put(id, new Achievement(id, Achievement.TYPE_INCREMENTAL, steps, state));
    }

    private static int steps(Achievement achievement) {
        return achievement == null ? 0 : achievement.getCurrentSteps();
    }
}

// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/**
 * The account's achievements, as recorded by unlock, increment and setSteps (the stand-in knows
 * no achievement definitions, so steps never unlock anything by themselves).
 */
public interface Achievements {
    void unlock(GoogleApiClient client, String id);

    void increment(GoogleApiClient client, String id, int numSteps);

    /** Raises the steps to numSteps; never lowers them. */
    void setSteps(GoogleApiClient client, String id, int numSteps);

    PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload);

    /** The platform achievements screen. */
    Intent getAchievementsIntent(GoogleApiClient client);

    interface LoadAchievementsResult extends Result {
        AchievementBuffer getAchievements();
    }
}

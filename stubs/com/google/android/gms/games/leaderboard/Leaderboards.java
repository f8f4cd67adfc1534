// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/**
 * Leaderboards holding the best score the account submitted to each board. The only player is the
 * account, so a board has at most one row, whatever the time span and collection asked for.
 */
public interface Leaderboards {
    void submitScore(GoogleApiClient client, String leaderboardId, long score);

    PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults);

    /** The platform leaderboard screen. */
    Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId);

    interface LoadScoresResult extends Result {
        LeaderboardScoreBuffer getScores();
    }
}

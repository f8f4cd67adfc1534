// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;
import java.util.List;

/** Keeps the account's best score per board; the account is the board's only row, at rank 1. */
final class LocalLeaderboards implements Leaderboards {
    @Override
    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        LocalGames.requireSignedIn(client);
        LocalGames.bestScores.merge(leaderboardId, score, Math::max);
    }

    @Override
    public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults) {
        // span and leaderboardCollection are ignored here, while the service filters rows by them;
        // the one row always holds the account's best score.
        return LocalGames.answer(client, () -> {
            List<LeaderboardScore> rows = new ArrayList<>();
            Long best = LocalGames.bestScores.get(leaderboardId);
            if (best != null && maxResults > 0) {
                rows.add(new LeaderboardScore(1, best, LocalGames.ACCOUNT));
            }
            return new LocalResult(new LeaderboardScoreBuffer(rows));
        });
    }

    @Override
    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
    }
}

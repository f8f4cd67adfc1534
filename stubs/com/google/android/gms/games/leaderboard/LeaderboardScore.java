// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

/** One row of a leaderboard. */
public class LeaderboardScore {
    private final long rank;
    private final long rawScore;
    private final Player scoreHolder;

    public LeaderboardScore(long rank, long rawScore, Player scoreHolder) {
        this.rank = rank;
        this.rawScore = rawScore;
        this.scoreHolder = scoreHolder;
    }

    public long getRank() {
        return rank;
    }

    public long getRawScore() {
        return rawScore;
    }

    public Player getScoreHolder() {
        return scoreHolder;
    }

    public String getScoreHolderDisplayName() {
        return scoreHolder.getDisplayName();
    }

    /**
     * Always null, as stub players have no picture; the service returns a URL.
     */
    public String getScoreHolderIconImageUrl() {
        return scoreHolder.getIconImageUrl();
    }
}

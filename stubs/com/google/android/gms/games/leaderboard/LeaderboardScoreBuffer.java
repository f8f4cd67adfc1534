// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.DataBuffer;

import java.util.Collection;

public final class LeaderboardScoreBuffer extends DataBuffer<LeaderboardScore> {
    public LeaderboardScoreBuffer(Collection<LeaderboardScore> scores) {
        super(scores);
    }
}

// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

/** The one result class of the games calls: a successful answer carrying one value. */
final class LocalResult implements Players.LoadPlayersResult, Achievements.LoadAchievementsResult, Leaderboards.LoadScoresResult,
        TurnBasedMultiplayer.InitiateMatchResult, TurnBasedMultiplayer.UpdateMatchResult, TurnBasedMultiplayer.LoadMatchResult,
        TurnBasedMultiplayer.LeaveMatchResult, TurnBasedMultiplayer.CancelMatchResult {
    private final Object value;

    LocalResult(Object value) {
        this.value = value;
    }

    /**
     * Always STATUS_OK: answers here never carry a failure, while the service reports errors
     * through this status.
     */
    @Override
    public Status getStatus() {
        return new Status(GamesStatusCodes.STATUS_OK);
    }

    @Override
    public PlayerBuffer getPlayers() {
        return (PlayerBuffer) value;
    }

    @Override
    public AchievementBuffer getAchievements() {
        return (AchievementBuffer) value;
    }

    @Override
    public LeaderboardScoreBuffer getScores() {
        return (LeaderboardScoreBuffer) value;
    }

    @Override
    public TurnBasedMatch getMatch() {
        return (TurnBasedMatch) value;
    }
}

// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

/** The games services, all answered from the stand-in's in-memory store (see LocalGames). */
public final class Games {
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope();

    public static final Players Players = new LocalPlayers();
    public static final Achievements Achievements = new LocalAchievements();
    public static final Leaderboards Leaderboards = new LocalLeaderboards();
    private static final LocalTurnBasedMultiplayer MATCHES = new LocalTurnBasedMultiplayer();
    public static final TurnBasedMultiplayer TurnBasedMultiplayer = MATCHES;
    public static final Invitations Invitations = MATCHES;

    private Games() {
    }

    /** Signs the account out: the client is no longer connected. */
    public static PendingResult<Status> signOut(GoogleApiClient client) {
        return LocalGames.answer(client, () -> {
            client.disconnect();
            return new Status(GamesStatusCodes.STATUS_OK);
        });
    }

    public static void setViewForPopups(GoogleApiClient client, View view) {
        // The stand-in shows no popups.
    }
}

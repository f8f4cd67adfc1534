// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/** The signed-in account and the players it met in matches. Signed out: null, or no answer. */
public interface Players {
    Player getCurrentPlayer(GoogleApiClient client);

    String getCurrentPlayerId(GoogleApiClient client);

    /** Answers the player with that id (the account or a player met), or an empty buffer. */
    PendingResult<LoadPlayersResult> loadPlayer(GoogleApiClient client, String playerId);

    PendingResult<LoadPlayersResult> loadRecentlyPlayedWithPlayers(GoogleApiClient client, int pageSize, boolean forceReload);

    PendingResult<LoadPlayersResult> loadConnectedPlayers(GoogleApiClient client, boolean forceReload);

    PendingResult<LoadPlayersResult> loadInvitablePlayers(GoogleApiClient client, int pageSize, boolean forceReload);

    interface LoadPlayersResult extends Result {
        PlayerBuffer getPlayers();
    }
}

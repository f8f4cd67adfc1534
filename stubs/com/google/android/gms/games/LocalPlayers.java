// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The account, and the players met in matches (most recently met first, for every kind of list). */
final class LocalPlayers implements Players {
    @Override
    public Player getCurrentPlayer(GoogleApiClient client) {
        return LocalGames.signedIn(client) ? LocalGames.ACCOUNT : null;
    }

    @Override
    public String getCurrentPlayerId(GoogleApiClient client) {
        return LocalGames.signedIn(client) ? LocalGames.ACCOUNT.getPlayerId() : null;
    }

    @Override
    public PendingResult<LoadPlayersResult> loadPlayer(GoogleApiClient client, String playerId) {
        return LocalGames.answer(client, () -> {
            List<Player> found = new ArrayList<>();
            if (LocalGames.ACCOUNT.getPlayerId().equals(playerId)) {
                found.add(LocalGames.ACCOUNT);
            } else if (LocalGames.playersMet.containsKey(playerId)) {
                found.add(LocalGames.playersMet.get(playerId));
            }
            return new LocalResult(new PlayerBuffer(found));
        });
    }

    @Override
    public PendingResult<LoadPlayersResult> loadRecentlyPlayedWithPlayers(GoogleApiClient client, int pageSize, boolean forceReload) {
        return playersMet(client, pageSize);
    }

    @Override
    public PendingResult<LoadPlayersResult> loadConnectedPlayers(GoogleApiClient client, boolean forceReload) {
        return playersMet(client, Integer.MAX_VALUE);
    }

    @Override
    public PendingResult<LoadPlayersResult> loadInvitablePlayers(GoogleApiClient client, int pageSize, boolean forceReload) {
        return playersMet(client, pageSize);
    }

    /**
     * Recently played, connected and invitable players are one list here, the players met, newest
     * first, and forceReload is ignored; the service answers each from its own data.
     */
    private static PendingResult<LoadPlayersResult> playersMet(GoogleApiClient client, int max) {
        return LocalGames.answer(client, () -> {
            List<Player> players = new ArrayList<>(LocalGames.playersMet.values());
            Collections.reverse(players);
            return new LocalResult(new PlayerBuffer(players.subList(0, Math.min(max, players.size()))));
        });
    }
}

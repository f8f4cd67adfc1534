// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The stand-in's one in-memory store for the process: the local account, its best score per
 * leaderboard, its achievements, its matches and the players it met in them.
 *
 * No other player ever acts by itself. The public methods are for a test playing another player:
 * each changes a stored match and returns what the account would now see, which the test hands to
 * the activity (onInvitationReceived, onTurnBasedMatchReceived, or onActivityResult with
 * Multiplayer.EXTRA_TURN_BASED_MATCH).
 */
public final class LocalGames {
    /** The account connect() signs in. */
    static final Player ACCOUNT = new Player("local_player", "Local player");

    static final Map<String, Long> bestScores = new HashMap<>();
    static final Map<String, Achievement> achievements = new LinkedHashMap<>();
    static final Map<String, LocalMatch> matches = new HashMap<>();
    /** Players met in matches, least recently met first. */
    static final Map<String, Player> playersMet = new LinkedHashMap<>();
    private static int matchCount = 0;

    private LocalGames() {
    }

    /** Forgets everything stored: scores, achievements, matches and players met. */
    public static void reset() {
        bestScores.clear();
        achievements.clear();
        matches.clear();
        playersMet.clear();
    }

    /** The stored match as the account sees it, or null if there is none with that id. */
    public static TurnBasedMatch getMatch(String matchId) {
        LocalMatch match = matches.get(matchId);
        return match == null ? null : match.snapshot();
    }

    /**
     * The inviter creates a match for two and invites the account, after taking the first turn
     * with the given data (null for none). The invitation's id is the match id.
     */
    public static Invitation invite(Player inviter, int variant, byte[] data) {
        LocalMatch match = newMatch(inviter, variant, 0);
        match.invite(ACCOUNT);
        match.takeTurn(data, match.participantOf(ACCOUNT).getParticipantId());
        return new Invitation(match.id, match.participantOf(inviter), variant);
    }

    /** The player accepts an invitation to the match, or takes an open auto-match seat. */
    public static TurnBasedMatch join(String matchId, Player player) {
        LocalMatch match = find(matchId);
        match.join(player);
        return match.snapshot();
    }

    /** Whoever's turn it is stores the data and hands the turn to the given participant. */
    public static TurnBasedMatch takeTurn(String matchId, byte[] data, String pendingParticipantId) {
        LocalMatch match = find(matchId);
        match.takeTurn(data, pendingParticipantId);
        return match.snapshot();
    }

    /** The player declines the invitation or leaves the match. */
    public static TurnBasedMatch leave(String matchId, Player player) {
        LocalMatch match = find(matchId);
        match.leave(player, null);
        return match.snapshot();
    }

    private static LocalMatch find(String matchId) {
        LocalMatch match = matches.get(matchId);
        if (match == null) {
            throw new IllegalArgumentException("No stored match " + matchId);
        }
        return match;
    }

    static LocalMatch newMatch(Player creator, int variant, int autoMatchSlots) {
        matchCount++;
        // Unlike the service's opaque ids, these are predictable and keep counting after reset(),
        // so a test should read an id back rather than assume match_1.
        LocalMatch match = new LocalMatch("match_" + matchCount, creator, variant, autoMatchSlots);
        matches.put(match.id, match);
        return match;
    }

    static void meet(Player player) {
        if (!player.getPlayerId().equals(ACCOUNT.getPlayerId())) {
            playersMet.remove(player.getPlayerId());
            playersMet.put(player.getPlayerId(), player);
        }
    }

    /** A player met before, or one known by its id only. */
    static Player player(String playerId) {
        Player player = playersMet.get(playerId);
        return player != null ? player : new Player(playerId, playerId);
    }

    static boolean signedIn(GoogleApiClient client) {
        return client != null && client.isConnected();
    }

    /** A call that the service refuses while signed out: it throws, as the service does. */
    static void requireSignedIn(GoogleApiClient client) {
        if (!signedIn(client)) {
            throw new IllegalStateException("not signed in");
        }
    }

    /** The answer of the call, made only while signed in; otherwise (or if it is null) none. */
    static <R extends Result> PendingResult<R> answer(GoogleApiClient client, Supplier<? extends R> call) {
        return new PendingResult<>(signedIn(client) ? call.get() : null);
    }
}

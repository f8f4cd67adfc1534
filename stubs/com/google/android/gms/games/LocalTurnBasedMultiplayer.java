// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The account's side of the stored matches. Nothing is ever pushed to the registered listeners:
 * other players act only when a test plays them (see LocalGames).
 */
final class LocalTurnBasedMultiplayer implements TurnBasedMultiplayer, Invitations {
    @Override
    public PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client, TurnBasedMatchConfig config) {
        return LocalGames.answer(client, () -> {
            LocalMatch match = LocalGames.newMatch(LocalGames.ACCOUNT, config.getVariant(), config.getAutoMatchSlots());
            for (String playerId : config.getInvitedPlayerIds()) {
                match.invite(LocalGames.player(playerId));
            }
            return new LocalResult(match.snapshot());
        });
    }

    @Override
    public PendingResult<InitiateMatchResult> acceptInvitation(GoogleApiClient client, String invitationId) {
        return LocalGames.answer(client, change(invitationId, match -> match.join(LocalGames.ACCOUNT)));
    }

    @Override
    public void declineInvitation(GoogleApiClient client, String invitationId) {
        if (LocalGames.signedIn(client)) {
            change(invitationId, match -> match.leave(LocalGames.ACCOUNT, null)).get();
        }
    }

    @Override
    public PendingResult<UpdateMatchResult> takeTurn(GoogleApiClient client, String matchId, byte[] matchData, String pendingParticipantId) {
        // Unlike the service, which fails a turn taken when it is not the account's, this stub
        // stores the data and hands on the turn whoever's turn it is.
        return LocalGames.answer(client, change(matchId, match -> match.takeTurn(matchData, pendingParticipantId)));
    }

    @Override
    public PendingResult<LoadMatchResult> loadMatch(GoogleApiClient client, String matchId) {
        return LocalGames.answer(client, change(matchId, match -> { }));
    }

    @Override
    public PendingResult<UpdateMatchResult> finishMatch(GoogleApiClient client, String matchId) {
        return LocalGames.answer(client, change(matchId, LocalMatch::finish));
    }

    @Override
    public PendingResult<LeaveMatchResult> leaveMatch(GoogleApiClient client, String matchId) {
        // The service wants leaveMatchDuringTurn while it is the account's turn; here leaveMatch
        // then still leaves, and the turn goes to nobody.
        return LocalGames.answer(client, change(matchId, match -> match.leave(LocalGames.ACCOUNT, null)));
    }

    @Override
    public PendingResult<LeaveMatchResult> leaveMatchDuringTurn(GoogleApiClient client, String matchId, String pendingParticipantId) {
        return LocalGames.answer(client, change(matchId, match -> match.leave(LocalGames.ACCOUNT, pendingParticipantId)));
    }

    @Override
    public PendingResult<CancelMatchResult> cancelMatch(GoogleApiClient client, String matchId) {
        return LocalGames.answer(client, change(matchId, LocalMatch::cancel));
    }

    @Override
    public void dismissMatch(GoogleApiClient client, String matchId) {
        if (LocalGames.signedIn(client)) {
            change(matchId, match -> match.dismissed = true).get();
        }
    }

    @Override
    public Intent getInboxIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.SHOW_MULTIPLAYER_INBOX");
    }

    @Override
    public void registerMatchUpdateListener(GoogleApiClient client, OnTurnBasedMatchUpdateReceivedListener listener) {
    }

    @Override
    public void unregisterMatchUpdateListener(GoogleApiClient client) {
    }

    @Override
    public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
    }

    @Override
    public void unregisterInvitationListener(GoogleApiClient client) {
    }

    /** Changes the stored match (one the account has not dismissed) and answers with it; else no answer. */
    private static Supplier<LocalResult> change(String matchId, Consumer<LocalMatch> change) {
        return () -> {
            LocalMatch match = LocalGames.matches.get(matchId);
            if (match == null || match.dismissed) {
                return null;
            }
            change.accept(match);
            return new LocalResult(match.snapshot());
        };
    }
}

// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/**
 * Turn-based matches of the signed-in account, kept in the stand-in's store. Other players never
 * act by themselves: a test plays them through LocalGames. Signed out (or for an unknown match)
 * the calls do nothing and answer nothing.
 */
public interface TurnBasedMultiplayer {
    /**
     * A new match: the account as first participant ("p_1", whose turn it is), one participant per
     * invited player, the auto-match seats open. Auto-matching while seats are open, else active.
     */
    PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client, TurnBasedMatchConfig config);

    /** Joins the match the invitation is for (its id is the match id). */
    PendingResult<InitiateMatchResult> acceptInvitation(GoogleApiClient client, String invitationId);

    void declineInvitation(GoogleApiClient client, String invitationId);

    /** Stores the data and hands the turn on (a null participant: to the next auto-matched player). */
    PendingResult<UpdateMatchResult> takeTurn(GoogleApiClient client, String matchId, byte[] matchData, String pendingParticipantId);

    PendingResult<LoadMatchResult> loadMatch(GoogleApiClient client, String matchId);

    PendingResult<UpdateMatchResult> finishMatch(GoogleApiClient client, String matchId);

    PendingResult<LeaveMatchResult> leaveMatch(GoogleApiClient client, String matchId);

    PendingResult<LeaveMatchResult> leaveMatchDuringTurn(GoogleApiClient client, String matchId, String pendingParticipantId);

    PendingResult<CancelMatchResult> cancelMatch(GoogleApiClient client, String matchId);

    /** Takes the match out of the account's sight: loadMatch no longer answers for it. */
    void dismissMatch(GoogleApiClient client, String matchId);

    /** The platform match inbox; a test answers it with onActivityResult and Multiplayer.EXTRA_TURN_BASED_MATCH. */
    Intent getInboxIntent(GoogleApiClient client);

    void registerMatchUpdateListener(GoogleApiClient client, OnTurnBasedMatchUpdateReceivedListener listener);

    void unregisterMatchUpdateListener(GoogleApiClient client);

    interface InitiateMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    interface UpdateMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    interface LoadMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    interface LeaveMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    interface CancelMatchResult extends Result {
    }
}

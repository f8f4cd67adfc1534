// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games;

import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A stored match. Participants get the ids "p_1", "p_2", ... in the order they came in. */
final class LocalMatch {
    private enum Seat { INVITED, JOINED, DECLINED, LEFT }

    final String id;
    private final int variant;
    private int status;
    private byte[] data;
    private String pendingParticipantId;
    private int openSlots;
    /** Dismissed by the account: its calls no longer answer for this match. */
    boolean dismissed;
    private final List<Participant> participants = new ArrayList<>();
    private final Map<String, Seat> seats = new HashMap<>();

    /** The creator's turn comes first. */
    LocalMatch(String id, Player creator, int variant, int autoMatchSlots) {
        this.id = id;
        this.variant = variant;
        this.openSlots = autoMatchSlots;
        status = autoMatchSlots > 0 ? TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING : TurnBasedMatch.MATCH_STATUS_ACTIVE;
        pendingParticipantId = add(creator, Seat.JOINED).getParticipantId();
    }

    void invite(Player player) {
        add(player, Seat.INVITED);
    }

    /** Accepts the player's invitation, or seats the player in an open auto-match seat. */
    void join(Player player) {
        Participant participant = participantOf(player);
        if (participant != null) {
            if (seats.get(participant.getParticipantId()) == Seat.INVITED) {
                seats.put(participant.getParticipantId(), Seat.JOINED);
            }
        } else if (openSlots > 0) {
            participant = add(player, Seat.JOINED);
            openSlots--;
            // A turn handed to nobody goes to the next player auto-matched.
            if (pendingParticipantId == null) {
                pendingParticipantId = participant.getParticipantId();
            }
            if (openSlots == 0 && status == TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING) {
                status = TurnBasedMatch.MATCH_STATUS_ACTIVE;
            }
        }
    }

    /**
     * Nothing here checks whose turn it is or that the next id is in the match; the service only
     * lets the participant whose turn it is take one.
     */
    void takeTurn(byte[] data, String pendingParticipantId) {
        this.data = data;
        this.pendingParticipantId = pendingParticipantId;
    }

    /** Declines (if invited) or leaves; the match is canceled once fewer than two can play. */
    void leave(Player player, String nextParticipantId) {
        Participant participant = participantOf(player);
        if (participant == null) {
            return;
        }
        String participantId = participant.getParticipantId();
        Seat seat = seats.get(participantId);
        if (seat == Seat.INVITED) {
            seats.put(participantId, Seat.DECLINED);
        } else if (seat == Seat.JOINED) {
            seats.put(participantId, Seat.LEFT);
        }
        if (participantId.equals(pendingParticipantId)) {
            pendingParticipantId = nextParticipantId;
        }
        int canPlay = openSlots;
        for (Seat s : seats.values()) {
            if (s == Seat.INVITED || s == Seat.JOINED) {
                canPlay++;
            }
        }
        if (canPlay < 2) {
            cancel();
        }
    }

    void cancel() {
        if (status != TurnBasedMatch.MATCH_STATUS_COMPLETE) {
            status = TurnBasedMatch.MATCH_STATUS_CANCELED;
        }
    }

    void finish() {
        status = TurnBasedMatch.MATCH_STATUS_COMPLETE;
        pendingParticipantId = null;
    }

    Participant participantOf(Player player) {
        for (Participant participant : participants) {
            if (participant.getPlayer().getPlayerId().equals(player.getPlayerId())) {
                return participant;
            }
        }
        return null;
    }

    /** The match as the account sees it now. */
    TurnBasedMatch snapshot() {
        Participant me = participantOf(LocalGames.ACCOUNT);
        int turnStatus;
        if (status == TurnBasedMatch.MATCH_STATUS_COMPLETE || status == TurnBasedMatch.MATCH_STATUS_CANCELED) {
            turnStatus = TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE;
        } else if (me != null && seats.get(me.getParticipantId()) == Seat.INVITED) {
            turnStatus = TurnBasedMatch.MATCH_TURN_STATUS_INVITED;
        } else if (me != null && me.getParticipantId().equals(pendingParticipantId)) {
            turnStatus = TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN;
        } else {
            turnStatus = TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN;
        }
        return new TurnBasedMatch(id, variant, status, turnStatus, data, openSlots, participants);
    }

    private Participant add(Player player, Seat seat) {
        Participant participant = new Participant("p_" + (participants.size() + 1), player);
        participants.add(participant);
        seats.put(participant.getParticipantId(), seat);
        LocalGames.meet(player);
        return participant;
    }
}
